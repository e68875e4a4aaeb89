/*
 * Stops AppLockService's foreground poll when the screen turns off and restarts it when the screen
 * turns on; AppLockService registers it for exactly these two actions. Clearing the last
 * foreground package on screen-on makes the next poll treat the current app as newly opened, so a
 * locked app in front is locked again after the screen wakes.
 */
package vn.prirovia.apps.protector.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenStateReceiver extends BroadcastReceiver {

    final  AppLockService appLockService;

    ScreenStateReceiver(AppLockService appLockService) {
        this.appLockService = appLockService;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Log.i(AppLockService.TAG, "Screen ON");
            AppLockService.lastForegroundPackage = "";

            // start the polling service for apps
            AppLockService.startPolling(appLockService);
        }

        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Log.i(AppLockService.TAG, "Screen OFF");

            // stop polling
            AppLockService.stopPolling(appLockService);
        }
    }
}
