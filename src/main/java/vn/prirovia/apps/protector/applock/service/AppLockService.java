/*
 * Polls which app is in the foreground and raises the lock overlay when a package marked for
 * locking comes to the front. An AlarmManager alarm starts this service every 250 ms with the
 * start action; each start registers the screen receiver once and, if app lock is enabled,
 * compares the foreground package with the last one seen. On a change to a locked package it first
 * asks LockService to hide any current overlay, then starts LockService with the compare action
 * and the package name. ScreenStateReceiver stops polling on screen-off and restarts it on
 * screen-on.
 */
package vn.prirovia.apps.protector.applock.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import vn.prirovia.apps.protector.applock.util.AppUtils;

public class AppLockService extends Service {
    static final String TAG = AppLockService.class.getSimpleName();
    /**
     * Shared with ScreenStateReceiver, which resets it to empty so the next poll treats the
     * foreground app as newly opened.
     */
    static String lastForegroundPackage = "";
    private boolean serviceStarted;
    private BroadcastReceiver screenReceiver;
    private static double lastChangeTime;
    private static String foregroundPackage = "";

    /**
     * Cached so startPolling and stopPolling pass the same PendingIntent object to the alarm
     * manager.
     */
    private static PendingIntent lockPendingIntent;
    private ActivityManager activityManager;

    public static void start(Context context) {
        AppLockService.startPolling(context);
    }

    private void startLockService(String packageName) {
        Intent lockServiceIntent = new Intent(this, LockService.class);
        lockServiceIntent.setAction(LockService.ACTION_COMPARE);
        lockServiceIntent.putExtra(LockService.EXTRA_TARGET_PACKAGENAME,
                packageName);
        startService(lockServiceIntent);
    }

    private void checkForegroundApp() {
        String newForegroundPackage = this.getForegroundPackage();
        // Work happens only on a change, so staying inside a locked app does not reopen the lock
        // every 250 ms; the lock preference is keyed by the package name itself.
        if (!newForegroundPackage.equals(lastForegroundPackage)) {
            // Check if package selected lock
            if (AppUtils.getBoolean(this, "vn.prirovia.apps.protector.applock_preferences", newForegroundPackage)) {
                AppLockService.foregroundPackage = newForegroundPackage;
                lastChangeTime = System.currentTimeMillis();
                // The hide request is sent before the compare request, so an overlay left from a
                // previous app is removed before the new one is shown; both run in order through
                // LockService.onStartCommand.
                hideLockService();
                startLockService(newForegroundPackage);
            }
            Log.v(TAG, lastForegroundPackage + " => " + newForegroundPackage);
        }
        // Updated whether or not the new package is locked, so staying in the same app never locks
        // it again until another app has come to the front.
        lastForegroundPackage = newForegroundPackage;
    }

    private static PendingIntent getAlarmPendingIntent(Context context) {
        if (lockPendingIntent == null) {
            Intent i = new Intent(context, AppLockService.class);
            i.setAction("vn.prirovia.apps.protector.applock.intent.action.start_lock_service");
            // Flags 0 means a matching PendingIntent that already exists is reused.
            lockPendingIntent = PendingIntent.getService(context, 1193135, i, 0);
        }
        return lockPendingIntent;
    }

    private void hideLockService() {
        LockService.sendHideRequest(this);
    }

    private String getForegroundPackage() {
        String foregroundPackage = "";
        // From Lollipop on, the first process with foreground importance that hosts exactly one
        // package is taken, and the result stays empty if none matches; earlier versions read the
        // top activity of the most recent task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proc : procInfos) {
                if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && proc.pkgList.length == 1) {
                    foregroundPackage = proc.pkgList[0];
                    break;
                }
            }
        } else {
            foregroundPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }

        return foregroundPackage;
    }

    static void startPolling(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        PendingIntent intent = getAlarmPendingIntent(context);
        // ELAPSED_REALTIME does not wake the device; the first alarm fires immediately, then every
        // 250 ms, and setRepeating with the same PendingIntent replaces an earlier alarm instead
        // of adding a second one.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                250, intent);
    }

    static void stopPolling(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        PendingIntent intent = getAlarmPendingIntent(context);
        am.cancel(intent);
    }

    /**
     * Registers for screen on and off, then broadcasts a service-started event with its own
     * category; the result is always true.
     */
    public boolean registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver(this);
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);

        Intent started = new Intent("vn.prirovia.apps.protector.applock.intent.action.service_started");
        started.addCategory("vn.prirovia.apps.protector.applock.intent.category.service_start_stop_event");
        sendBroadcast(started);
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fetched on every start so getForegroundPackage has a manager from the very first poll.
        activityManager = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);

        // A null intent arrives when the system recreates the sticky service, and it is handled
        // like an alarm tick.
        if (intent == null || "vn.prirovia.apps.protector.applock.intent.action.start_lock_service".equals(intent.getAction())) {
            // The flag keeps the screen receiver from being registered again on every 250 ms tick.
            if (!serviceStarted) {
                Log.v(TAG, "Start Service");
                this.registerScreenReceiver();
                serviceStarted = true;
            }

            if (AppUtils.getBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.settings.enable_app_lock")) {
                checkForegroundApp();
            }
        } else if (intent == null || "vn.prirovia.apps.protector.applock.intent.action.unlock".equals(intent.getAction())) {
            Log.v(TAG, "Unlocked");
        }

        // START_STICKY asks the system to recreate the service after it is killed, later calling
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registration happened, since unregistering an unknown receiver
        // throws.
        if (serviceStarted) {
            unregisterReceiver(screenReceiver);
        }
    }
}
