/*
 * Handles the buttons of the forgot-password dialog shown over the lock screen. On OK, a non-empty
 * trimmed key equal to the stored recovery key removes the overlay from the window and opens
 * LockActivity with action code 1 in a new task; a wrong key shows an error toast and closes the
 * dialog. Cancel only dismisses the dialog.
 */
package vn.prirovia.apps.protector.applock.service;

import lib.ui.dialog.core.CustomDialog;
import lib.ui.dialog.core.DialogListener;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.activity.LockActivity;
import vn.prirovia.apps.protector.applock.util.AppUtils;

class RecoveryKeyListener implements DialogListener {

    final  LockService lockService;
    final EditText editText;
    final CustomDialog dialog;

    RecoveryKeyListener(LockService lockService, EditText editText, CustomDialog dialog) {
        this.lockService = lockService;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onPositiveClick() {
        String recoveryKey = this.editText.getText().toString().trim();
        // An empty entry does nothing and leaves the dialog open.
        if (recoveryKey.length() > 0) {
            String validKey = AppUtils.getString(this.lockService,
                    "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.forgot_your_password_key");
            if (validKey.equals(recoveryKey)) {
                // Removes the view directly instead of going through finishLock, so LockService's
                // view state and its running service are left as they were.
                lockService.windowManager.removeView(this.lockService.rootView);
                Intent intent = new Intent(this.lockService, LockActivity.class);
                // NEW_TASK is needed because the activity is started from a service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("vn.prirovia.apps.protector.applock.action", 1);
                this.lockService.startActivity(intent);
            } else {
                Toast.makeText(this.lockService, this.lockService.getString(R.string.alert_error_recovery_key), Toast.LENGTH_LONG).show();
                this.dialog.dismiss();
            }
        }
    }

    @Override
    public void onNegativeClick() {
        this.dialog.dismiss();
    }
}
