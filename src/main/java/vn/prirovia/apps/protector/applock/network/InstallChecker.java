package vn.prirovia.apps.protector.applock.network;

import java.util.Timer;

import vn.prirovia.apps.protector.applock.network.callback.InstallCheckCallback;

public class InstallChecker {
    public void checkPackageInstalled(String packageName, long now, long timeoutInMillis, InstallCheckCallback callback) {
        Timer timer = new Timer();
        timer.schedule(new InstallCheckTimerTask(this, packageName, callback, timeoutInMillis), now);
    }
}
