/*
 * Acts on the confirm dialog for a new recovery key. A positive click saves the key, opens the
 * main activity and finishes the recovery key screen; a negative click does nothing.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.content.Intent;

import vn.prirovia.apps.protector.applock.util.AppUtils;

class RecoveryKeyConfirmListener implements lib.ui.dialog.core.DialogListener {
    final RecoveryKeyClickListener parent;
    final String recoveryKey;

    RecoveryKeyConfirmListener(RecoveryKeyClickListener parent, String recoveryKey) {
        this.parent = parent;
        this.recoveryKey = recoveryKey;
    }

    @Override
    public void onPositiveClick() {
        // The key is saved before the screen finishes and replaces any earlier value stored under
        // the same preference name.
        AppUtils.putString(this.parent.activity, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.forgot_your_password_key", this.recoveryKey);
        Intent intent = new Intent(this.parent.activity, MainActivity.class);
        this.parent.activity.startActivity(intent);
        this.parent.activity.finish();
    }

    @Override
    public void onNegativeClick() {
    }
}
