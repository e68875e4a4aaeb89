/*
 * Receives the result of the install check started by the lock screen and, only when it is true,
 * saves the first-install flag so later launches skip the check.
 */
package vn.prirovia.apps.protector.applock.activity;

import vn.prirovia.apps.protector.applock.network.callback.InstallCheckCallback;
import vn.prirovia.apps.protector.applock.util.AppUtils;

class FirstInstallCallback implements InstallCheckCallback {
    final LockActivity activity;

    FirstInstallCallback(LockActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onResult(boolean installed) {
        if (installed) {
            AppUtils.putBoolean(activity, "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.first_install", true);
        }
    }
}
