/*
 * Wraps the app's private SharedPreferences files and a few system services used across the app.
 * It offers typed getters and putters for any named file, a bulk lock writer over an AppInfo list,
 * the keypad drawable lookup, the current clock time, and share and rate intents that point at the
 * store page.
 */
package vn.prirovia.apps.protector.applock.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.model.AppInfo;

/**
 * Preferences, installed apps, the clock and the store links, shared by the app's screens and
 * services.
 */
public class AppUtils {
    private static final String PREFERENCES = "vn.prirovia.apps.protector.applock_preferences";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * MODE_PRIVATE keeps the file readable by this app only; the name chooses the file, and the
     * app's own settings live in PREFERENCES.
     */
    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as false, "" or 0 in these getters, so callers cannot tell an unset value
     * from a stored default.
     */
    public static boolean getBoolean(Context context, String name, String key) {
        return preferences(context, name).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        // apply writes to memory at once and to disk in the background, so a following get already
        // sees the new value.
        preferences(context, name).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String name, String key) {
        return preferences(context, name).getString(key, "");
    }

    public static void putString(Context context, String name, String key, String value) {
        preferences(context, name).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String name, String key) {
        return preferences(context, name).getInt(key, 0);
    }

    public static void putInt(Context context, String name, String key, int value) {
        preferences(context, name).edit().putInt(key, value).apply();
    }

    /**
     * @return the installed app's info, or null when it is not installed
     */
    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Stores the lock flag of every listed app under its package name; header rows have none.
     */
    public static void setAllLocked(Context context, List apps, boolean locked) {
        // One editor and one apply cover the whole list, so all flags land in one write; each
        // element must be an AppInfo, or the cast throws ClassCastException.
        SharedPreferences.Editor editor = preferences(context, PREFERENCES).edit();
        for (Object app : apps) {
            if (((AppInfo) app).hasPackageName()) {
                editor.putBoolean(((AppInfo) app).getPackageName(), locked);
            }
        }
        editor.apply();
    }

    /**
     * @return {hour of day, minute} now
     */
    public static int[] getTime() {
        // Calendar.getInstance uses the device's default time zone.
        Calendar now = Calendar.getInstance();
        return new int[]{now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }

    /**
     * The keypad key drawable chosen on the themes screen, the circle when none is chosen.
     */
    public static int getKeyBackgroundRes(Context context) {
        int theme = getInt(context, PREFERENCES, "vn.prirovia.apps.protector.applock.lock_button_theme");
        // Zero means no theme was ever stored, since getInt returns 0 for a missing key.
        return theme != 0 ? theme : R.drawable.ic_lock_circle;
    }

    public static void shareApp(Context context, String appName, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The text is the app name, a space, then STORE_PAGE with the package name appended.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + STORE_PAGE + packageName);
        context.startActivity(intent);
    }

    public static void rateApp(Context context) {
        // startActivity throws ActivityNotFoundException when no installed app handles the intent;
        // neither this method nor shareApp catches it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + context.getPackageName())));
    }
}
