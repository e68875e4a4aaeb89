/*
 * Shows the passcode just created, passed in the password extra, together with a recovery-key
 * field. Clicks on the finish button go to RecoveryKeyClickListener, which is given this activity.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vn.prirovia.apps.protector.applock.R;

public class RecoveryKeyActivity extends android.support.v7.app.AppCompatActivity {

    private Toolbar toolbar;
    private Button finishButton;
    private TextView passwordText;
    /**
     * Package-private, unlike the other views, so classes in this package that hold the activity,
     * such as that listener, can reach the typed key.
     */
    EditText recoveryKeyInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_key);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recoveryKeyInput = (EditText) findViewById(R.id.edt_recovery_key);
        passwordText = (TextView) findViewById(R.id.txt_password);
        passwordText.setText(getIntent().getStringExtra("password"));

        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new RecoveryKeyClickListener(this));

    }

}
