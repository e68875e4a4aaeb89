/*
 * Drives the app-lock guard end to end under Robolectric. The polling alarm fires AppLockService
 * with a faked process list, the ACTION_COMPARE intents it starts are fed to LockService, and the
 * overlay windows LockService adds are found and clicked as a user would. Every test starts with
 * passcode "1234", recovery key "blue", app locking on, and Zebra installed and locked. Helpers
 * from LockScreensTest and MainScreenTest supply preference access, typing and looper idling.
 * Further tests cover screen off and on, boot, the back key, recovery from a forgotten passcode,
 * hide requests and the new-app notification.
 */
package vn.prirovia.apps.protector.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.prirovia.apps.protector.applock.LockScreensTest.KEY;
import static vn.prirovia.apps.protector.applock.LockScreensTest.DIGITS;
import static vn.prirovia.apps.protector.applock.LockScreensTest.background;
import static vn.prirovia.apps.protector.applock.LockScreensTest.click;
import static vn.prirovia.apps.protector.applock.LockScreensTest.prefs;
import static vn.prirovia.apps.protector.applock.LockScreensTest.setPasswordAndKey;
import static vn.prirovia.apps.protector.applock.LockScreensTest.vibrated;
import static vn.prirovia.apps.protector.applock.MainScreenTest.idle;
import static vn.prirovia.apps.protector.applock.MainScreenTest.install;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vn.prirovia.apps.protector.applock.activity.LockActivity;
import vn.prirovia.apps.protector.applock.activity.MainActivity;
import vn.prirovia.apps.protector.applock.service.AppLockService;
import vn.prirovia.apps.protector.applock.service.LockService;

@RunWith(RobolectricTestRunner.class)
public class GuardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller, and so one AppLockService instance, is kept across the fires of a test, so
     * state the service holds between polls carries over as it would on a device.
     */
    private ServiceController<AppLockService> guard;
    private ServiceController<LockService> lock;
    /**
     * Raised before each startCommand so that every fire gets a new start id.
     */
    private int startId;

    @Before
    public void lockZebraAndForgetTheLastForegroundApp() throws Exception {
        setPasswordAndKey();
        prefs().edit().putBoolean(KEY + "settings.enable_app_lock", true).putBoolean("com.example.zebra", true).commit();
        install("com.example.zebra", "Zebra", true, 0);
        // lastForegroundPackage is static and so outlives a single test; resetting it to "" makes
        // the first fire of every test count as a change of front app.
        Field last = AppLockService.class.getDeclaredField("lastForegroundPackage");
        last.setAccessible(true);
        last.set(null, "");
    }

    private ShadowAlarmManager alarms() {
        // The alarm is only read from the shadow, never triggered; the tests fire it by starting
        // the service with its saved intent.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<View> windows() {
        List<View> lockViews = new ArrayList<>();
        // Only windows holding locker_view count, so toasts and other windows the shadow records
        // are left out.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.locker_view) != null) {
                lockViews.add(view);
            }
        }
        return lockViews;
    }

    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        // getNextStartedService removes what it returns, so this drains the queue and a later call
        // sees only newer starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    /**
     * fires the polling alarm with the last package in front and the others running behind it,
     * listed before it; returns the LockService starts it made
     */
    private List<Intent> fireWith(String... packageNames) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String packageName : packageNames) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[]{packageName});
            // Only the last name gets IMPORTANCE_FOREGROUND. For ("com.example.zebra",
            // "com.example.alpha"), the zebra process is SERVICE and alpha is in front.
            process.importance = processes.size() == packageNames.length - 1 ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        // An alarm must already be scheduled, by MainActivity setup, boot or screen-on; otherwise
        // peekNextScheduledAlarm returns null and this line throws.
        Intent alarm = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        // The first fire creates the service with the alarm intent; later fires only swap in the
        // intent and keep the same instance.
        guard = guard == null ? Robolectric.buildService(AppLockService.class, alarm).create() : guard.withIntent(alarm);
        guard.startCommand(0, ++startId);
        // Idling runs the main-looper work the start posted before the started services are
        // collected.
        idle();
        List<Intent> compares = new ArrayList<>();
        // Starts with other actions are dropped, so the result counts only requests to compare a
        // package.
        for (Intent intent : startedServices()) {
            if (LockService.ACTION_COMPARE.equals(intent.getAction())) {
                compares.add(intent);
            }
        }
        return compares;
    }

    private View showLock() {
        // Setting up MainActivity schedules the polling alarm that fireWith needs.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Intent> compares = fireWith("com.example.zebra");
        assertEquals(1, compares.size());
        assertEquals("com.example.zebra", compares.get(0).getStringExtra(LockService.EXTRA_TARGET_PACKAGENAME));
        // The compare intent is handed to a fresh LockService with start id 1, and its window is
        // what the test then inspects.
        lock = Robolectric.buildService(LockService.class, compares.get(0)).create().startCommand(0, 1);
        assertEquals(1, windows().size());
        return windows().get(0);
    }

    private static void type(View lockView, String digits) {
        for (char digit : digits.toCharArray()) {
            // A digit character gives its own index into DIGITS: '7' minus '0' is 7, which selects
            // passcode_number_7.
            lockView.findViewById(DIGITS[digit - '0']).performClick();
        }
        idle();
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightPasscode() {
        prefs().edit().putInt(KEY + "lock_background", R.mipmap.picture5).putInt(KEY + "lock_button_theme", R.drawable.ic_lock_leaf).commit();
        View lockView = showLock();
        // The scheduled poll repeats every 250 ms.
        assertEquals(250, alarms().peekNextScheduledAlarm().interval);
        assertEquals(R.mipmap.picture5, background(lockView.findViewById(R.id.locker_view)));
        assertEquals(R.drawable.ic_lock_leaf, background(lockView.findViewById(R.id.passcode_number_7)));

        type(lockView, "4321");
        assertEquals(app.getString(R.string.passcode_alert_error_password), ShadowToast.getTextOfLatestToast());
        // A wrong passcode vibrates, for 500 ms, only once settings.vibration_feedback is on.
        assertEquals(0, vibrated());
        prefs().edit().putBoolean(KEY + "settings.vibration_feedback", true).commit();
        type(lockView, "4321");
        assertEquals(500, vibrated());
        assertEquals(1, windows().size());

        // The right passcode removes the overlay, and LockService stops itself.
        type(lockView, "1234");
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    }

    @Test
    public void theSameLockServiceCoversTheAppAgainAfterAnUnlock() {
        type(showLock(), "1234");
        // Putting Alpha in front between the two Zebra fires makes Zebra a change of front app
        // again, so a new compare is sent.
        fireWith("com.example.alpha");
        // That compare goes to the same LockService instance with start id 2, which must add its
        // window again after the earlier unlock.
        lock.withIntent(fireWith("com.example.zebra").get(0)).startCommand(0, 2);
        assertEquals(1, windows().size());
    }

    @Test
    public void backKeyOnTheLockViewGoesHome() {
        // Only the key-down event is sent; it is enough to remove the overlay and start an
        // activity with CATEGORY_HOME.
        showLock().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void forgotPasswordOnTheLockViewTakesTheRecoveryKey() {
        View lockView = showLock();
        lockView.findViewById(R.id.btn_forgot_my_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_recovery_key)).setText("red");
        // button1 is the view id of the dialog's positive button.
        click(dialog, android.R.id.button1);
        // A wrong key shows an error toast and closes the dialog but leaves the overlay up.
        assertEquals(app.getString(R.string.alert_error_recovery_key), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(1, windows().size());

        lockView.findViewById(R.id.btn_forgot_my_password).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_recovery_key)).setText("blue");
        click(dialog, android.R.id.button1);
        // The right key removes the overlay and opens LockActivity with action 1, the mode for
        // setting a new passcode.
        assertTrue(windows().isEmpty());
        Intent change = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(1, change.getIntExtra(KEY + "action", 0));
    }

    @Test
    public void nothingIsShownForAnUnlockedAppTheSameAppTwiceOrWithLockingOff() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Traced: Alpha alone is unlocked, so nothing; Zebra running behind Alpha is not in front,
        // so nothing; Zebra in front with Alpha behind gives one compare; Zebra in front again is
        // the same app, so nothing; Alpha then changes the front app, so the last fire tests only
        // the disabled setting.
        assertTrue(fireWith("com.example.alpha").isEmpty());
        assertTrue(fireWith("com.example.zebra", "com.example.alpha").isEmpty());
        assertEquals(1, fireWith("com.example.alpha", "com.example.zebra").size());
        assertTrue(fireWith("com.example.zebra").isEmpty());
        fireWith("com.example.alpha");
        prefs().edit().putBoolean(KEY + "settings.enable_app_lock", false).commit();
        assertTrue(fireWith("com.example.zebra").isEmpty());
    }

    @Test
    public void hideRequestClosesTheLockView() {
        showLock();
        LockService.sendHideRequest(app);
        // sendHideRequest starts LockService with a hide intent, which is the only start queued
        // here; it is fed to the running instance as the system would deliver it.
        lock.withIntent(startedServices().get(0)).startCommand(0, 2);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void screenOffStopsPollingAndScreenOnRestartsIt() {
        showLock();
        // Screen off cancels the polling alarm, and screen on schedules it again with the 250 ms
        // interval.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(alarms().peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(250, alarms().peekNextScheduledAlarm().interval);
        assertEquals(1, fireWith("com.example.zebra").size());
    }

    @Test
    public void bootStartsPolling() {
        assertNull(alarms().peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Boot schedules the alarm as ELAPSED_REALTIME, a type that does not wake the device from
        // sleep.
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarms().peekNextScheduledAlarm().type);
    }

    /**
     * Robolectric registers manifest receivers by their actions alone, so one whose filter names a
     * data scheme gets nothing from sendBroadcast: this delivers as the system does, to each
     * receiver the manifest resolves.
     */
    private void deliver(Intent intent) throws Exception {
        // Each receiver is built through its no-argument constructor, so every receiver resolved
        // here needs one.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
    }

    @Test
    public void newAppGetsANotificationWhoseLockActionLocksIt() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha"));
        install("com.example.alpha", "Alpha", true, 0);

        // With notification_lock_new_app unset, the first delivery posts nothing.
        deliver(added);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        prefs().edit().putBoolean(KEY + "notification_lock_new_app", true).commit();
        deliver(added);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notifi_title_new_app_install), notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Alpha"));
        assertEquals(app.getString(R.string.btn_lock), notification.actions[0].title);

        // The Lock action's PendingIntent holds the intent that opens LockActivity; launching it
        // stores Alpha's lock flag under its package name, shows a toast and finishes.
        Intent open = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, open).setup().get();
        assertTrue(prefs().getBoolean("com.example.alpha", false));
        assertEquals("Alpha " + app.getString(R.string.alert_content_locked_app), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
