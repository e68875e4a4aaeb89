/*
 * Tests LockActivity's check, create and change modes of the passcode keypad, RecoveryKeyActivity,
 * the keypad and background themes, and InstallChecker against local HTTP servers. The static
 * helpers are package-private so that GuardTest reuses them. KEY prefixes every preference key,
 * and prefs opens the same preferences file AppUtils writes. type, click and launch press views
 * and then idle the main looper, so posted work finishes before the asserts. Each test starts from
 * empty preferences unless it stores a passcode and key through setPasswordAndKey.
 */
package vn.prirovia.apps.protector.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import installserver.InstallServer;
import lib.ui.dialog.core.CustomDialog;
import vn.prirovia.apps.protector.applock.activity.LockActivity;
import vn.prirovia.apps.protector.applock.activity.MainActivity;
import vn.prirovia.apps.protector.applock.activity.RecoveryKeyActivity;
import vn.prirovia.apps.protector.applock.network.InstallChecker;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    static final String KEY = "vn.prirovia.apps.protector.applock.";
    /**
     * The index equals the digit value, so DIGITS[d] is the key for digit d.
     */
    static final int[] DIGITS = {R.id.passcode_number_0, R.id.passcode_number_1, R.id.passcode_number_2,
            R.id.passcode_number_3, R.id.passcode_number_4, R.id.passcode_number_5, R.id.passcode_number_6,
            R.id.passcode_number_7, R.id.passcode_number_8, R.id.passcode_number_9};

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("vn.prirovia.apps.protector.applock_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Unset keys read as "", as in AppUtils.getString.
     */
    static String pref(String key) {
        return prefs().getString(KEY + key, "");
    }

    static void setPasswordAndKey() {
        // commit writes synchronously, so nothing is left pending when the test goes on.
        prefs().edit().putString(KEY + "password", "1234").putString(KEY + "forgot_your_password_key", "blue").commit();
    }

    static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
        // Idling runs the work the clicks posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(View view) {
        // Gives the resource id the background drawable was loaded from, so tests compare ids, not
        // images.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static Intent started(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns; when nothing was started, this
        // line throws a NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LockActivity launch(int action) {
        // MAIN and LAUNCHER with an explicit class mimic a home-screen launch. The action extra
        // picks the mode: 0 to check or create the passcode, 1 to change it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LockActivity.class)
                .putExtra(KEY + "action", action);
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
    }

    static int vibrated() {
        // Milliseconds of the last vibrate call recorded by the shadow, or 0 when there was none.
        return (int) shadowOf((Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void createPasscodeStoresItAndShowsItOnTheRecoveryKeyScreen() {
        LockActivity activity = launch(0);
        // With no passcode stored, the activity opens the create-passcode dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        type(activity, "1234");
        assertEquals(activity.getString(R.string.passcode_alert_create_re_new_password), text(activity, R.id.txt_alert));
        // A second entry that differs stores nothing, vibrates for 500 ms even with the vibration
        // setting unset, and starts the entry over.
        type(activity, "5678");
        assertEquals("", pref("password"));
        assertEquals(activity.getString(R.string.passcode_alert_error_password), ShadowToast.getTextOfLatestToast());
        assertEquals(500, vibrated());
        assertEquals(activity.getString(R.string.passcode_alert_enter_password), text(activity, R.id.txt_alert));

        // Two matching entries store the passcode and pass it on to RecoveryKeyActivity in the
        // "password" extra.
        type(activity, "2580");
        type(activity, "2580");
        assertEquals("2580", pref("password"));
        assertEquals("2580", started(activity, RecoveryKeyActivity.class).getStringExtra("password"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoveryKeyIsAskedForThenConfirmedAndStored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoveryKeyActivity.class).putExtra("password", "2580");
        RecoveryKeyActivity activity = Robolectric.buildActivity(RecoveryKeyActivity.class, intent).setup().get();
        assertEquals("2580", text(activity, R.id.txt_password));

        // An empty key shows a toast and opens no dialog.
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals(activity.getString(R.string.recovery_alert_enter_your_recovery_key), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.edt_recovery_key)).setText(" blue ");
        // The key is stored trimmed, and only after the confirm dialog's positive button, not on
        // the finish tap.
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals("", pref("forgot_your_password_key"));
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals("blue", pref("forgot_your_password_key"));
        started(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPasscodeOpensTheMainScreen() {
        setPasswordAndKey();
        LockActivity activity = launch(0);
        // With both a passcode and a recovery key stored, no setup dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        type(activity, "1234");
        started(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasscodeShowsTheErrorAndVibratesOnlyWhenThatIsOn() {
        setPasswordAndKey();
        LockActivity activity = launch(0);
        type(activity, "4321");
        assertEquals(activity.getString(R.string.passcode_alert_error_password), ShadowToast.getTextOfLatestToast());
        // After four wrong digits the field holds four 'o' marks; idling 300 ms clears it, and the
        // activity stays open.
        assertEquals(" o  o  o  o", text(activity, R.id.txt_password));
        assertEquals(0, vibrated());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("", text(activity, R.id.txt_password));
        assertFalse(activity.isFinishing());

        prefs().edit().putBoolean(KEY + "settings.vibration_feedback", true).commit();
        type(activity, "4321");
        assertEquals(500, vibrated());
    }

    @Test
    public void passwordWithoutRecoveryKeyLeadsToTheRecoveryKeyScreen() {
        // A passcode without a recovery key sends the user to RecoveryKeyActivity to set one,
        // carrying the stored passcode.
        prefs().edit().putString(KEY + "password", "1234").commit();
        LockActivity activity = launch(0);
        assertEquals("1234", started(activity, RecoveryKeyActivity.class).getStringExtra("password"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordAsksForTheRecoveryKey() {
        setPasswordAndKey();
        LockActivity activity = launch(0);
        activity.findViewById(R.id.btn_forgot_my_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText key = (EditText) dialog.findViewById(R.id.edt_recovery_key);

        // With the key field empty, the positive button keeps the dialog open and starts nothing.
        click(dialog, android.R.id.button1);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        key.setText("red");
        click(dialog, android.R.id.button1);
        assertEquals(activity.getString(R.string.alert_error_recovery_key), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        key.setText("blue");
        click(dialog, android.R.id.button1);
        // The right key opens LockActivity in mode 1 to set a new passcode.
        assertEquals(1, started(activity, LockActivity.class).getIntExtra(KEY + "action", 0));
    }

    @Test
    public void changePasswordTakesANewPasscodeTwiceIgnoringTheStoredOne() {
        setPasswordAndKey();
        LockActivity activity = launch(1);
        // Mode 1 hides the forgot-password button and opens the dialog at once.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_forgot_my_password).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The stored "1234" is never asked for: the new code is typed twice with no error toast.
        type(activity, "9876");
        assertNull(ShadowToast.getLatestToast());
        assertEquals(activity.getString(R.string.passcode_alert_create_re_new_password), text(activity, R.id.txt_alert));
        type(activity, "9876");
        assertEquals("9876", pref("password"));
        assertTrue(activity.isFinishing());

        LockActivity again = launch(1);
        // In mode 1, back just finishes the activity.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void anotherAppOpeningTheLauncherWithTheChangeModeMustKnowTheStoredPasscode() throws Exception {
        setPasswordAndKey();
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // LockActivity itself is not exported; here the package's launch intent carries action 1,
        // as another app could send it.
        assertFalse(packageManager.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), LockActivity.class), 0).exported);
        Intent launcher = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(KEY + "action", 1);
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, launcher).setup().get();
        // Through the launch intent, mode 1 behaves like a check: wrong codes show an error toast,
        // the stored passcode stays, and the right one opens MainActivity.
        type(activity, "9876");
        assertEquals(activity.getString(R.string.passcode_alert_error_password), ShadowToast.getTextOfLatestToast());
        type(activity, "9876");
        assertEquals("1234", pref("password"));
        type(activity, "1234");
        started(activity, MainActivity.class);
    }

    @Test
    public void keypadAndBackgroundFollowTheStoredChoiceElseTheDefaults() {
        LockActivity plain = launch(0);
        // With nothing stored, the keys use ic_lock_circle and the lock view uses picture3.
        assertEquals(R.drawable.ic_lock_circle, background(plain.findViewById(R.id.passcode_number_5)));
        assertEquals(R.mipmap.picture3, background(plain.findViewById(R.id.locker_view)));

        prefs().edit().putInt(KEY + "lock_button_theme", R.drawable.ic_lock_star)
                .putInt(KEY + "lock_background", R.mipmap.picture7).commit();
        LockActivity chosen = launch(0);
        // Every one of the ten keys takes the stored theme, not just the one checked above.
        for (int digit : DIGITS) {
            assertEquals(R.drawable.ic_lock_star, background(chosen.findViewById(digit)));
        }
        assertEquals(R.mipmap.picture7, background(chosen.findViewById(R.id.locker_view)));
    }

    @Test
    public void firstInstallIsSetWhenTheInstallServerAnswersOk() throws Exception {
        launch(0);
        // No server listens yet, so the check fails and first_install stays false.
        waitForInstallCheck();
        assertFalse(prefs().getBoolean(KEY + "first_install", false));

        InstallServer server = InstallServer.onProxyPort();
        try {
            launch(0);
            waitForInstallCheck();
            // The first request the server recorded names this app's package.
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), server.packages().get(0));
            assertTrue(prefs().getBoolean(KEY + "first_install", false));
        } finally {
            server.stop();
        }
    }

    @Test
    public void installCheckAnswersOnceWhenTheServerIsSlowerThanTheTimeout() throws Exception {
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
        CountDownLatch answered = new CountDownLatch(1);
        slow.createContext("/", exchange -> {
            try {
                // The 500 ms sleep outlasts the 100 passed to checkPackageInstalled below.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The length of 2 matches the "ok" body.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
            answered.countDown();
        });
        slow.start();
        // A CopyOnWriteArrayList is used because the callback may add from another thread while
        // the test reads.
        List<Boolean> results = new CopyOnWriteArrayList<>();
        try {
            new InstallChecker().checkPackageInstalled(RuntimeEnvironment.getApplication().getPackageName(), 0, 100, results::add);
            // After the slow answer, the extra 200 ms and the idle give a late second callback
            // time to arrive, so recording exactly one false shows there was a single answer.
            answered.await(5, TimeUnit.SECONDS);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            slow.stop(0);
        }
        assertEquals(List.of(false), results);
    }

    private static void waitForInstallCheck() throws InterruptedException {
        // Polls up to 40 times at 50 ms, 2 s in all, idling the main looper so the check's
        // callback runs, and stops as soon as first_install is true.
        for (int i = 0; i < 40 && !prefs().getBoolean(KEY + "first_install", false); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
