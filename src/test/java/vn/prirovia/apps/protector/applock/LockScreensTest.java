package vn.prirovia.apps.protector.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.ui.dialog.core.CustomDialog;
import vn.prirovia.apps.protector.applock.activity.LockActivity;
import vn.prirovia.apps.protector.applock.activity.RecoveryKeyActivity;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    static final String PREFS = "vn.prirovia.apps.protector.applock_preferences";
    static final String KEY = "vn.prirovia.apps.protector.applock.";
    static final int[] DIGITS = {R.id.passcode_number_0, R.id.passcode_number_1, R.id.passcode_number_2,
            R.id.passcode_number_3, R.id.passcode_number_4, R.id.passcode_number_5, R.id.passcode_number_6,
            R.id.passcode_number_7, R.id.passcode_number_8, R.id.passcode_number_9};

    static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY + key, "");
    }

    static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LockActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LockActivity.class);
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
    }

    @Test
    public void createPasscodeStoresItAndShowsItOnTheRecoveryKeyScreen() {
        LockActivity activity = launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        type(activity, "1234");
        type(activity, "5678");
        assertEquals("", pref("password"));
        assertEquals(activity.getString(R.string.passcode_alert_error_password), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.passcode_alert_enter_password),
                ((TextView) activity.findViewById(R.id.txt_alert)).getText().toString());

        type(activity, "2580");
        type(activity, "2580");
        assertEquals("2580", pref("password"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecoveryKeyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2580", next.getStringExtra("password"));
        assertTrue(activity.isFinishing());
    }
}
