/*
 * Each call schedules one install check on a new timer, and the value passed as now is used as a
 * delay in milliseconds. Each call also replaces the stored timer, which the timer task cancels
 * when it runs.
 */
package vn.prirovia.apps.protector.applock.network;

import java.util.Timer;

import vn.prirovia.apps.protector.applock.network.callback.InstallCheckCallback;

public class InstallChecker {
    Timer timer;

    public void checkPackageInstalled(String packageName, long now, long timeoutInMillis, InstallCheckCallback callback) {
        timer = new Timer();
        timer.schedule(new InstallCheckTimerTask(this, packageName, callback, timeoutInMillis), now);
    }
}
