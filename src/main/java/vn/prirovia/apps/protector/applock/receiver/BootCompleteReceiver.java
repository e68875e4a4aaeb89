/*
 * Starts AppLockService's repeating foreground-app poll when it receives a broadcast, logging each
 * step and taking no data from the intent.
 */
package vn.prirovia.apps.protector.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import vn.prirovia.apps.protector.applock.service.AppLockService;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(BootCompleteReceiver.class.getSimpleName(), "bootcomplete recevied");
        // start polling which app is in the foreground
        Log.d(BootCompleteReceiver.class.getSimpleName(), "Starting service");

        // Schedules the alarm that keeps starting AppLockService, rather than starting the service
        // a single time.
        AppLockService.start(context);
    }
}
