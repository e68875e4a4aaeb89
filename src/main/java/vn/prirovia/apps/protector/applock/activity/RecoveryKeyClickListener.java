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

        String key = activity.recoveryKeyInput.getText().toString().trim();
        if (key.isEmpty()) {
            message = activity.getString(R.string.recovery_alert_enter_your_recovery_key);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } else {
            // Show confirm recovery key dialog
            a.a.a.a.j dialog_builder = new a.a.a.a.j(activity, R.string.app_name, android.R.string.ok);
            dialog_builder.c(activity.getResources().getColor(R.color.list_row_selected));
            dialog_builder.b(activity.getResources().getColor(R.color.list_row_selected));
            dialog_builder.b(activity.getString(android.R.string.cancel));

            message = (activity.getString(R.string.title_activity_recovery_key) + ": " + key) + "\n" + activity.getString(R.string.alert_continues);

            dialog_builder.a(message);
            a.a.a.a.g dialog = dialog_builder.a();
            dialog.a(new RecoveryKeyConfirmListener(this, key));
            dialog.show();
        }
    }
}
