/*
 * Handles the save button on the recovery key screen. If the trimmed entry is empty, a toast asks
 * for a key. Otherwise a confirm dialog shows the key and passes the user's choice to
 * RecoveryKeyConfirmListener, which stores the key.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.view.View;
import android.widget.Toast;

import vn.prirovia.apps.protector.applock.R;

class RecoveryKeyClickListener implements View.OnClickListener {
    final RecoveryKeyActivity activity;

    RecoveryKeyClickListener(RecoveryKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String message;

        // Trimmed first, so input made only of spaces counts as empty.
        String key = activity.recoveryKeyInput.getText().toString().trim();
        if (key.isEmpty()) {
            message = activity.getString(R.string.recovery_alert_enter_your_recovery_key);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } else {
            // Show confirm recovery key dialog
            lib.ui.dialog.core.DialogBuilder dialog_builder = new lib.ui.dialog.core.DialogBuilder(activity, R.string.app_name, android.R.string.ok);
            dialog_builder.setPositiveColor(activity.getResources().getColor(R.color.list_row_selected));
            dialog_builder.setNegativeColor(activity.getResources().getColor(R.color.list_row_selected));
            dialog_builder.setNegativeText(activity.getString(android.R.string.cancel));

            // For the key "abc", the text is the screen title, then ": abc", then a line break,
            // then the prompt to continue.
            message = (activity.getString(R.string.title_activity_recovery_key) + ": " + key) + "\n" + activity.getString(R.string.alert_continues);

            dialog_builder.setContent(message);
            lib.ui.dialog.core.CustomDialog dialog = dialog_builder.build();
            // The listener gets the trimmed key captured here, not a fresh read of the input field
            // when the button is pressed.
            dialog.setDialogListener(new RecoveryKeyConfirmListener(this, key));
            dialog.show();
        }
    }
}
