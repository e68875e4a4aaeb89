/*
 * Full-screen four-digit passcode pad that either checks the stored password or, when none is
 * stored or the password is being changed, creates one through an enter-then-confirm pair.
 * onCreate reads the launch mode and may send the user to recovery-key setup, or lock a package
 * and finish. It then binds the views and styles the keypad. Each key press goes through onClick
 * to enterDigit, which drives all the state in passcodeInput, firstPasscode and confirming. One
 * shared preference file holds the password, the settings flags and the per-package lock flags.
 * Wrong entries and each creation stage flash a masked row that ClearPasswordTask clears 300 ms
 * later.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import lib.ui.dialog.core.CustomDialog;
import lib.ui.dialog.core.DialogBuilder;
import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.network.InstallChecker;
import vn.prirovia.apps.protector.applock.custom.BaseActivity;
import vn.prirovia.apps.protector.applock.util.AppUtils;

public class LockActivity extends BaseActivity implements View.OnClickListener
{

    private static final String TAG = LockActivity.class.getSimpleName();

    private TextView timerText;
    /**
     * Package-private so ClearPasswordTask can blank it after the error flash.
     */
    TextView passwordText;
    private TextView alertText;
    private RelativeLayout passcodeNumber0;
    private RelativeLayout passcodeNumber1;
    private RelativeLayout passcodeNumber2;
    private RelativeLayout passcodeNumber3;
    private RelativeLayout passcodeNumber4;
    private RelativeLayout passcodeNumber5;
    private RelativeLayout passcodeNumber6;
    private RelativeLayout passcodeNumber7;
    private RelativeLayout passcodeNumber8;
    private RelativeLayout passcodeNumber9;
    private Button forgotPasswordButton;
    private RelativeLayout lockerView;

    /**
     * True after the first of the two creation entries; the next four digits are then compared
     * against firstPasscode.
     */
    private boolean confirming = false;
    private String firstPasscode = new String();
    /**
     * Digits typed so far. It briefly holds the marker "error_pass", which tells the end of
     * enterDigit to empty it and flash the error mask.
     */
    private String passcodeInput = new String();
    // Launch mode from the intent: 0 opens the app, 1 changes the password, 2 locks the given package
    private int action;

    /**
     * Package-private so LockAdListener can hide it when loading fails.
     */
    AdView adView;

    /**
     * Appends one key press and decides the outcome on the fourth digit. Example with stored
     * password 1234 and action 0: presses 1, 2, 3, 4 match and open MainActivity. Presses 1, 2, 4,
     * 3 set the marker, show a toast, vibrate and flash the mask, which leaves the input empty for
     * a new try.
     */
    private void enterDigit(int digit)
    {
        // The clock is refreshed on every press because onCreate sets it only once.
        updateClock();

        passcodeInput = passcodeInput + digit;
        // A check happens only when the fourth digit lands; shorter input is just echoed in masked
        // form.
        if (passcodeInput.length() == 4)
        {
            String originPass = AppUtils.getString(this, "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.password");

            if (action == 1)
            {
                //ignore origin password when change
                originPass = new String();
            }

            // Creation path, taken on first setup and on every change because the change case
            // blanks originPass above. No old password is asked for.
            if (originPass.isEmpty())
            {
                // Each creation stage turns on app locking, vibration feedback and new-app lock
                // notifications, so they are also switched back on by every password change.
                AppUtils.putBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                        "vn.prirovia.apps.protector.applock.settings.enable_app_lock", true);
                AppUtils.putBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                        "vn.prirovia.apps.protector.applock.settings.vibration_feedback", true);
                AppUtils.putBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                        "vn.prirovia.apps.protector.applock.notification_lock_new_app", true);


                if (confirming)
                {
                    // The second entry must equal the first. For example, 1234 then 1234 saves
                    // 1234, while 1234 then 5678 drops back to the first stage.
                    if (passcodeInput.equals(firstPasscode))
                    {
                        AppUtils.putString(this, "vn.prirovia.apps.protector.applock_preferences",
                                "vn.prirovia.apps.protector.applock.password", passcodeInput);
                        switch (action)
                        {
                            case 0:
                                // After the first setup, RecoveryKeyActivity receives the new
                                // password as an extra, and this activity closes so Back does not
                                // return to the pad.
                                Intent intent = new Intent(this, RecoveryKeyActivity.class);
                                intent.putExtra("password", passcodeInput);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                finish();
                                break;
                        }
                    } else
                    {
                        // Starting over: the next four digits become the new first entry.
                        confirming = false;

                        Toast.makeText(this, getString(R.string.passcode_alert_error_password), Toast.LENGTH_SHORT)
                                .show();
                        vibrateOnError();

                        alertText.setText(getString(R.string.passcode_alert_enter_password));
                    }
                } else
                {
                    // Keeps the first entry for comparison and switches the prompt to the re-enter
                    // message.
                    firstPasscode = passcodeInput;
                    confirming = true;

                    alertText.setText(getString(R.string.passcode_alert_create_re_new_password));
                }

                // Set for every creation outcome, so the shared tail below empties the input and
                // flashes the mask before the next entry.
                passcodeInput = "error_pass";
            } else
            {
                alertText.setText(getString(R.string.passcode_alert_enter_password));

                // Exact string match against the stored value. On a match, action 0 opens
                // MainActivity and action 1 simply closes the pad.
                if (passcodeInput.equals(originPass))
                {
                    switch (action)
                    {
                        case 0:
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                            break;
                        case 1:
                            finish();
                            break;
                    }
                } else
                {
                    passcodeInput = "error_pass";
                    Toast.makeText(this, getString(R.string.passcode_alert_error_password), Toast.LENGTH_SHORT).show();
                    vibrateOnError();
                }
            }
        }

        // Checked after all branches so that every failure and every creation stage share one
        // reset: empty input plus the fixed four-dot flash.
        if (passcodeInput.equals("error_pass"))
        {
            passcodeInput = new String();

            showErrorMask();
        } else
        {
            // Otherwise only the masked length is shown, never the digits.
            passwordText.setText(maskPassword(passcodeInput));
        }
    }

    /**
     * apply the key background
     */
    private void applyKeyBackground(RelativeLayout view)
    {
        // The resource comes from AppUtils.getKeyBackgroundRes, so all ten keys share the chosen
        // key style.
        view.setBackgroundResource(AppUtils.getKeyBackgroundRes(this));
    }

    /**
     * mark each char of password with " o "
     */
    private String maskPassword(String password)
    {
        // Three characters per digit, so two digits give " o  o ".
        String result = "";
        for (int i = 0; i < password.length(); i++)
        {
            result += " o ";
        }
        return result;
    }

    private void updateClock()
    {
        // Shows the first element, a colon, then the second padded to two digits, so {9, 5}
        // displays 9:05.
        int[] time = AppUtils.getTime();
        String min = "";
        if (time[1] < 10)
        {
            min = "0" + time[1];
        } else
        {
            min = time[1] + "";
        }
        timerText.setText(time[0] + ":" + min);
    }

    /**
     * Must run after action is read in onCreate: action 1 hides the forgot-password button and
     * shows the change-password notice, which has no listener attached.
     */
    private void bindViews()
    {
        passcodeNumber0 = (RelativeLayout) findViewById(R.id.passcode_number_0);
        passcodeNumber1 = (RelativeLayout) findViewById(R.id.passcode_number_1);
        passcodeNumber2 = (RelativeLayout) findViewById(R.id.passcode_number_2);
        passcodeNumber3 = (RelativeLayout) findViewById(R.id.passcode_number_3);
        passcodeNumber4 = (RelativeLayout) findViewById(R.id.passcode_number_4);
        passcodeNumber5 = (RelativeLayout) findViewById(R.id.passcode_number_5);
        passcodeNumber6 = (RelativeLayout) findViewById(R.id.passcode_number_6);
        passcodeNumber7 = (RelativeLayout) findViewById(R.id.passcode_number_7);
        passcodeNumber8 = (RelativeLayout) findViewById(R.id.passcode_number_8);
        passcodeNumber9 = (RelativeLayout) findViewById(R.id.passcode_number_9);

        forgotPasswordButton = (Button) findViewById(R.id.btn_forgot_my_password);
        lockerView = (RelativeLayout) findViewById(R.id.locker_view);

        if (action == 1)
        {
            forgotPasswordButton.setVisibility(View.GONE);

            DialogBuilder builder = new DialogBuilder(this, R.string.setting_title_change_password, android.R.string.ok);
            builder.setPositiveColor(getResources().getColor(R.color.list_row_selected));//ok
            builder.setContent(getString(R.string.change_password_alert));
            builder.setNegativeColor(getResources().getColor(R.color.list_row_selected));
            CustomDialog dialog = builder.build();
            dialog.show();
        }
        timerText = (TextView) findViewById(R.id.txt_timer);
        alertText = (TextView) findViewById(R.id.txt_alert);
        passwordText = (TextView) findViewById(R.id.txt_password);

        // This activity is the single listener for all ten digit keys and the forgot button, and
        // onClick dispatches by view id.
        passcodeNumber0.setOnClickListener(this);
        passcodeNumber1.setOnClickListener(this);
        passcodeNumber2.setOnClickListener(this);
        passcodeNumber3.setOnClickListener(this);
        passcodeNumber4.setOnClickListener(this);
        passcodeNumber5.setOnClickListener(this);
        passcodeNumber6.setOnClickListener(this);
        passcodeNumber7.setOnClickListener(this);
        passcodeNumber8.setOnClickListener(this);
        passcodeNumber9.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
    }

    private void showErrorMask()
    {
        // Shows four dots whatever was typed, then ClearPasswordTask empties the field after 300
        // ms through a Handler on the current thread.
        passwordText.setText(" o  o  o  o");
        new Handler().postDelayed(new ClearPasswordTask(this), 300);
    }

    private void vibrateOnError()
    {
        // Vibrates for 500 ms, and only when the vibration feedback preference is on.
        boolean vibrate = AppUtils.getBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.settings.vibration_feedback");
        if (vibrate)
        {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
    }

    @Override
    public void onBackPressed()
    {
        // When changing the password, Back just closes the pad. Otherwise it brings the home
        // screen to the front without finishing this activity, so Back cannot dismiss the pad.
        if (action == 1)
        {
            finish();
        } else
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    @Override
    public void onClick(View v)
    {
        View dialogView;

        EditText edt_recovery;

        int id = v.getId();
        switch (id)
        {
            case R.id.btn_forgot_my_password:
                Log.v(TAG, "forgot my password");
                // The forgot-password layout is inflated with no parent and handed to the dialog
                // through setCustomView.
                dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_forgot_password, null);

                edt_recovery = (EditText) dialogView.findViewById(R.id.edt_recovery_key);

                DialogBuilder builder = new DialogBuilder(this, R.string.forgot_my_password, android.R.string.ok);
                builder.setPositiveColor(getResources().getColor(android.R.color.holo_red_light));
                builder.setNegativeColor(getResources().getColor(R.color.list_row_selected));
                builder.setNegativeTextRes(android.R.string.cancel);

                CustomDialog dialog = builder.build();
                dialog.setCustomView(dialogView);
                dialog.setCancelable(true);
                // RecoveryKeyCheckListener is given the activity, the key field and the dialog so
                // it can act on the dialog's button presses.
                dialog.setDialogListener(new RecoveryKeyCheckListener(this, edt_recovery, dialog));

                dialog.show();
                break;
            // Each digit key passes its own value to enterDigit.
            case R.id.passcode_number_0:
                enterDigit(0);
                break;
            case R.id.passcode_number_1:
                enterDigit(1);
                break;
            case R.id.passcode_number_2:
                enterDigit(2);
                break;
            case R.id.passcode_number_3:
                enterDigit(3);
                break;
            case R.id.passcode_number_4:
                enterDigit(4);
                break;
            case R.id.passcode_number_5:
                enterDigit(5);
                break;
            case R.id.passcode_number_6:
                enterDigit(6);
                break;
            case R.id.passcode_number_7:
                enterDigit(7);
                break;
            case R.id.passcode_number_8:
                enterDigit(8);
                break;
            case R.id.passcode_number_9:
                enterDigit(9);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Steps run in order: ads, install check, launch mode, recovery and package-lock
        // redirects, then view binding and styling, and last the first-open notice.
        setContentView(R.layout.lock_view);

        adView = (AdView) findViewById(R.id.adView);

        // Registering the emulator as a test device makes emulator runs receive test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new LockAdListener(this));


        boolean isFirstInstall = AppUtils
                .getBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                        "vn.prirovia.apps.protector.applock.first_install");
        // The install check runs on every launch until FirstInstallCallback stores the flag.
        if (!isFirstInstall)
        {
            InstallChecker ic = new InstallChecker();
            ic.checkPackageInstalled(getPackageName(), 10L, 5000L, new FirstInstallCallback(this));
        }

        // The launcher alias, the one way in for other apps, always opens the app (action 0)
        action = LockActivity.class.getName().equals(getIntent().getComponent().getClassName())
                ? getIntent().getIntExtra("vn.prirovia.apps.protector.applock.action", 0) : 0;

        final String passwordLocked = AppUtils.getString(this, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.password");

        // A password is stored but no recovery key is saved yet, so RecoveryKeyActivity opens
        // again with the stored password, as it does after first setup.
        if (!passwordLocked.isEmpty() && AppUtils.getString(this, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.forgot_your_password_key").isEmpty())
        {

            Intent recoveryIntent = new Intent(this, RecoveryKeyActivity.class);
            recoveryIntent.putExtra("password", AppUtils.getString(this,
                    "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.password"));
            startActivity(recoveryIntent);
            // finish() only schedules the close, so the rest of onCreate still runs and binds the
            // views.
            finish();

        }

        String packageName = getIntent().getStringExtra("package");

        // Lock mode: the package name itself is the preference key and is set to true. A toast
        // then names the app if its info is found, and the activity closes. A missing or empty
        // name falls through to the normal pad.
        if (packageName != null && action == 2)
        {
            if (!packageName.isEmpty())
            {
                AppUtils.putBoolean(this, "vn.prirovia.apps.protector.applock_preferences", packageName, true);
                PackageManager pm = getPackageManager();
                ApplicationInfo ai = AppUtils.getApplicationInfo(this, packageName);
                if (ai != null)
                {
                    Toast.makeText(this, ai.loadLabel(pm).toString() + " " + getString(R.string.alert_content_locked_app), Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        }

        // Must come before the alert text, clock and key backgrounds below, which use the fields
        // it binds.
        bindViews();

        alertText.setText(getString(R.string.passcode_alert_enter_password));

        updateClock();

        applyKeyBackground(passcodeNumber0);
        applyKeyBackground(passcodeNumber1);
        applyKeyBackground(passcodeNumber2);
        applyKeyBackground(passcodeNumber3);
        applyKeyBackground(passcodeNumber4);
        applyKeyBackground(passcodeNumber5);
        applyKeyBackground(passcodeNumber6);
        applyKeyBackground(passcodeNumber7);
        applyKeyBackground(passcodeNumber8);
        applyKeyBackground(passcodeNumber9);

        int background = AppUtils.getInt(this, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.lock_background");

        // A stored value of 0 falls back to the bundled picture3 background.
        if (background == 0)
        {
            background = R.mipmap.picture3;
        }
        lockerView.setBackgroundResource(background);


        // First open with no password yet: a notice is shown over the pad, and DialogCallback only
        // dismisses it.
        if (action == 0 && AppUtils.getString(this, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.password").isEmpty())
        {
            DialogBuilder builder = new DialogBuilder(this, R.string.app_name, android.R.string.ok);
            builder.setContent(getString(R.string.alert_content_first_open));
            builder.setPositiveColor(getResources().getColor(R.color.list_row_selected));

            builder.setNegativeColor(getResources().getColor(R.color.list_row_selected));

            CustomDialog dialog = builder.build();

            dialog.setDialogListener(new DialogCallback(this, dialog));
            dialog.show();
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
