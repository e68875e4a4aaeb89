/*
 * Checks the recovery key typed into a lock-screen dialog against the key saved in preferences. A
 * match starts the lock activity again with action code 1; a mismatch shows an error toast and
 * closes the dialog.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.util.AppUtils;

class RecoveryKeyCheckListener implements lib.ui.dialog.core.DialogListener {
    final LockActivity activity;
    final EditText recoveryKeyInput;
    final lib.ui.dialog.core.CustomDialog dialog;

    RecoveryKeyCheckListener(LockActivity activity, EditText recoveryKeyInput, lib.ui.dialog.core.CustomDialog dialog) {
        this.activity = activity;
        this.recoveryKeyInput = recoveryKeyInput;
        this.dialog = dialog;
    }

    @Override
    public void onPositiveClick() {
        // Trimmed first so that leading or trailing spaces do not break the match. An empty entry
        // does nothing, and the dialog stays open.
        String typed = recoveryKeyInput.getText().toString().trim();
        if (typed.length() > 0) {
            String keySaved = AppUtils.getString(activity, "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.forgot_your_password_key");
            // The comparison is exact and case-sensitive, so "Key" does not match "key".
            if (keySaved.equals(typed)) {
                Intent intent = new Intent(activity, LockActivity.class);
                // The intent starts a new task and carries action code 1 under the action extra
                // key.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("vn.prirovia.apps.protector.applock.action", 1);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, activity.getString(R.string.alert_error_recovery_key), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onNegativeClick() {
        dialog.dismiss();
    }
}
