/*
 * Shows a full-screen PIN overlay through WindowManager over a locked app and removes it once the
 * right four-digit passcode is entered. AppLockService starts it with the compare action and a
 * package name; any action other than hide or package-changed stores the intent and calls
 * showView, which builds layout params from that intent, inflates the keypad view and adds it to
 * the window. Each digit is appended to passcode, and at four digits it is compared with the saved
 * password; a match calls finishLock, which removes the view and stops the service. The back key
 * also finishes the lock but sends the user to the home screen.
 */
package vn.prirovia.apps.protector.applock.service;

import lib.ui.dialog.core.CustomDialog;
import lib.ui.dialog.core.DialogBuilder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.util.AppUtils;

public class LockService extends Service implements View.OnClickListener, View.OnKeyListener {

    private static final String className = LockService.class.getName();

    /**
     * Action sent by AppLockService; finishLock starts the home screen only when the current
     * action equals it.
     */
    public static final String ACTION_COMPARE = className + ".action.compare";

    public static final String EXTRA_TARGET_PACKAGENAME = className + ".extra.target_packagename";

    /**
     * When this action arrives with a target package other than this app's own, or with none, the
     * overlay is closed.
     */
    private static final String ACTION_NOTIFY_PACKAGE_CHANGED = className + ".action.notify_package_changed";
    private static final String ACTION_HIDE = className + ".action.hide";

    private RelativeLayout number0Layout;
    private RelativeLayout number1Layout;
    private RelativeLayout number2Layout;
    private RelativeLayout number3Layout;
    private RelativeLayout number4Layout;
    private RelativeLayout number5Layout;
    private RelativeLayout number6Layout;
    private RelativeLayout number7Layout;
    private RelativeLayout number8Layout;
    private RelativeLayout number9Layout;

    private Button forgotPasswordButton;

    private RelativeLayout lockerLayout;

    private TextView timerText;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Starts HIDDEN; showView sets SHOWING and beginHide passes through HIDING to HIDDEN, and
     * hideView only touches the window when the state is not already HIDDEN.
     */
    private LockViewState viewState = LockViewState.HIDDEN;

    /**
     * Package-private so AdHideListener can hide it.
     */
    AdView adView;

    WindowManager windowManager;
    /**
     * Package-private so ClearPasswordRunnable can clear it.
     */
    TextView passwordText;
    /**
     * Replaced on each showView; RecoveryKeyListener removes it from windowManager directly.
     */
    View rootView;

    private String currentAction;
    /**
     * The intent last passed to onStartCommand for showing; prepareLayoutParams reads its action.
     */
    private Intent startIntent;
    LockServiceState serviceState = LockServiceState.NOT_BOUND;

    final static String TAG = LockService.class.getSimpleName();

    /**
     * Unbound in onDestroy only when serviceState is not NOT_BOUND.
     */
    private final ServiceConnection serviceConnection = new LockServiceConnection(this);

    /**
     * Digits entered so far; after a wrong four-digit entry it briefly holds the "error_pass"
     * marker.
     */
    private String passcode = new String();

    /**
     * Builds one " o " per entered digit, so "12" gives " o  o " and the field shows progress
     * without the digits.
     */
    private String maskPassword(String password) {
        String masked = "";
        for (int i = 0; i < password.length(); i++) {
            masked += " o ";
        }

        return masked;
    }

    /**
     * Each digit is appended as text, so "123" plus 7 gives "1237" and length 4 triggers the
     * check. A match resets passcode and finishes the lock; a mismatch sets the marker, shows a
     * toast and vibrates, and the check below then clears passcode and shows the error feedback.
     * Both outcomes reset at four digits, so a fifth digit never accumulates.
     */
    private void onDigitEntered(int digit) {
        updateClock();
        this.passcode += digit;
        if (passcode.length() == 4) {
            String password = AppUtils.getString(this, "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.password");
            if (passcode.equals(password)) {
                passcode = new String();
                finishLock(true);
            } else {
                // The marker lets the shared code below choose the error feedback instead of the
                // masked digits.
                passcode = "error_pass";
                Toast.makeText(this, getString(R.string.passcode_alert_error_password), Toast.LENGTH_SHORT).show();

                vibrateOnError();
            }
        }

        if (passcode.equals("error_pass")) {
            passcode = new String();
            showWrongPasswordFeedback();
        } else {
            passwordText.setText(maskPassword(passcode));
        }
    }

    /**
     * Goes through startService so the hide runs in onStartCommand, which calls finishLock(true).
     */
    public static void sendHideRequest(Context context) {
        Intent intent = new Intent(context, LockService.class);
        intent.setAction(ACTION_HIDE);
        context.startService(intent);
    }

    private void setKeypadBackground(RelativeLayout keypadLayout) {
        keypadLayout.setBackgroundResource(AppUtils.getKeyBackgroundRes(this));
    }

    @Override
    public void onClick(View v) {
        // onDigitEntered refreshes the clock again, so a digit key updates it twice.
        updateClock();

        switch (v.getId()) {
            case R.id.passcode_number_1: {
                onDigitEntered(1);
                break;
            }

            case R.id.passcode_number_2: {
                onDigitEntered(2);
                break;
            }

            case R.id.passcode_number_3: {
                onDigitEntered(3);
                break;
            }

            case R.id.passcode_number_4: {
                onDigitEntered(4);
                break;
            }

            case R.id.passcode_number_5: {
                onDigitEntered(5);
                break;
            }

            case R.id.passcode_number_6: {
                onDigitEntered(6);
                break;
            }

            case R.id.passcode_number_7: {
                onDigitEntered(7);
                break;
            }

            case R.id.passcode_number_8: {
                onDigitEntered(8);
                break;
            }

            case R.id.passcode_number_9: {
                onDigitEntered(9);
                break;
            }

            case R.id.passcode_number_0: {
                onDigitEntered(0);
                break;
            }

            // The dialog is built with the application context and the system alert window type,
            // because a service has no activity window to attach it to.
            case R.id.btn_forgot_my_password: {
                LayoutInflater inflater = LayoutInflater.from(this);
                View forgotPasswordView = inflater.inflate(R.layout.custom_dialog_forgot_password, null);
                EditText editRecoveryKey = (EditText) forgotPasswordView.findViewById(R.id.edt_recovery_key);

                DialogBuilder dialogBuilder = new DialogBuilder(getApplicationContext(), R.string.forgot_my_password, android.R.string.ok);
                dialogBuilder.setPositiveColor(getResources().getColor(android.R.color.holo_red_light));
                dialogBuilder.setNegativeColor(getResources().getColor(R.color.list_row_selected));
                dialogBuilder.setNegativeTextRes(android.R.string.cancel);

                CustomDialog dialog = dialogBuilder.build();
                dialog.setCustomView(forgotPasswordView);
                dialog.setCancelable(true);

                RecoveryKeyListener recoveryKeyListener = new RecoveryKeyListener(this, editRecoveryKey, dialog);

                dialog.setDialogListener(recoveryKeyListener);
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                break;
            }
        }
    }

    /**
     * Always removes the overlay and stops the service. Only when the flag is false, which happens
     * only on the back key, and the overlay came from the compare action is the home screen
     * started as well; a correct passcode and hide requests pass true.
     */
    private void finishLock(boolean returnToHome) {
        beginHide();
        if (!returnToHome && ACTION_COMPARE.equals(this.currentAction)) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(homeIntent);
        }
    }

    private void beginHide() {
        viewState = LockViewState.HIDING;
        this.hideView();
    }

    /**
     * Removal failures are swallowed, so a view that is already detached does not crash the
     * service; stopSelf runs on every call, ending the service after each hide.
     */
    private void hideView() {
        if (viewState != LockViewState.HIDDEN) {
            viewState = LockViewState.HIDDEN;
            try {
                windowManager.removeView(rootView);
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onConfigurationChanged: Called by the system when the device configuration changes while the service is running.
     *
     * @param newConfig new config
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigChange");
        // Rebuilds the overlay while it is visible so the layout is inflated again for the new
        // configuration; showView removes the old view first.
        if (viewState == LockViewState.SHOWING || viewState == LockViewState.SHOWN) {
            this.showView();
        }
    }

    /**
     * Always portrait; prepareLayoutParams assigns it to the overlay's screenOrientation.
     */
    private int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private View inflateRootView() {
        Log.v(TAG, "called inflateRootView (mViewState=" + viewState + ")");

        int backgroundResourceId;
        // The window manager is obtained here, so showView must inflate the view before it calls
        // addView.
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);

        // This gets the layout inflater here
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The theme is set on the service context before inflating so the layout's themed
        // attributes resolve.
        setTheme(R.style.AppTheme_NoActionBar);

        // This inflates the view
        View rootView = layoutInflater.inflate(R.layout.lock_view, null);

        // The root takes focus so that onKey receives back key presses.
        rootView.setOnKeyListener(this);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);

        // Initialize and set the listeners
        number0Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_0);
        number1Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_1);
        number2Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_2);
        number3Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_3);

        number4Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_4);
        number5Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_5);
        number6Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_6);
        number7Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_7);

        number8Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_8);
        number9Layout = (RelativeLayout) rootView.findViewById(R.id.passcode_number_9);


        forgotPasswordButton = (Button) rootView.findViewById(R.id.btn_forgot_my_password);
        lockerLayout = (RelativeLayout) rootView.findViewById(R.id.locker_view);
        adView = (AdView) rootView.findViewById(R.id.adView);

        // The request marks the emulator as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdHideListener(this));

        // Click listeners on the keypad layouts
        number0Layout.setOnClickListener(this);
        number1Layout.setOnClickListener(this);
        number2Layout.setOnClickListener(this);
        number3Layout.setOnClickListener(this);
        number4Layout.setOnClickListener(this);
        number5Layout.setOnClickListener(this);
        number6Layout.setOnClickListener(this);
        number7Layout.setOnClickListener(this);
        number8Layout.setOnClickListener(this);
        number9Layout.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);

        setKeypadBackground(number0Layout);
        setKeypadBackground(number1Layout);
        setKeypadBackground(number2Layout);
        setKeypadBackground(number3Layout);
        setKeypadBackground(number4Layout);
        setKeypadBackground(number5Layout);
        setKeypadBackground(number6Layout);
        setKeypadBackground(number7Layout);
        setKeypadBackground(number8Layout);
        setKeypadBackground(number9Layout);


        TextView alertText = (TextView) rootView.findViewById(R.id.txt_alert);
        alertText.setText(getString(R.string.passcode_alert_enter_password));

        timerText = (TextView) rootView.findViewById(R.id.txt_timer);
        passwordText = (TextView) rootView.findViewById(R.id.txt_password);

        // Lock screen background chosen in the settings, default picture otherwise
        int lockBackground = AppUtils.getInt(this, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.lock_background");
        // A stored value of 0 means no background was chosen, so the default picture is used.
        backgroundResourceId = lockBackground != 0 ? lockBackground : R.mipmap.picture3;
        lockerLayout.setBackgroundResource(backgroundResourceId);

        // Update time
        updateClock();

        // updateClock above needs timerText, so it runs only after that view has been found.
        return rootView;
    }

    /**
     * Returns false and leaves layoutParams unchanged when there is no start intent or it has no
     * action; otherwise it records the action and builds fresh params.
     */
    private boolean prepareLayoutParams() {
        boolean shouldStart = false;
        if (this.startIntent != null) {
            this.currentAction = this.startIntent.getAction();
            if (this.currentAction == null) {
                Log.w(TAG, "Finishing: No action specified");
            } else {
                // TYPE_PHONE draws above normal app windows, and with match-parent size the
                // overlay covers the screen; FLAG_NOT_TOUCH_MODAL lets touches outside the window
                // reach windows behind it.
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE, // This makes the lock appear on the top.
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        // translucent pixel format
                        PixelFormat.TRANSLUCENT);
                layoutParams.screenOrientation = this.getScreenOrientation();
                shouldStart = true;
            }
        }

        return shouldStart;
    }

    /**
     * Removes any view still attached when the state is not HIDDEN, so a second compare request or
     * a configuration change replaces the overlay instead of stacking another one.
     */
    private void showView() {
        if (viewState != LockViewState.HIDDEN) {
            if (!(this.windowManager == null || this.rootView == null)) {
                this.windowManager.removeView(this.rootView);
            }
        }

        this.prepareLayoutParams();
        this.rootView = this.inflateRootView();
        this.windowManager.addView(this.rootView, this.layoutParams);
        viewState = LockViewState.SHOWING;
    }

    private void updateClock() {
        int[] currentTime = AppUtils.getTime();
        // Pads the second element to two digits, so {9, 5} is shown as "9:05"; the first element
        // is not padded.
        String currentMinute = (currentTime[1] < 10) ? "0" + currentTime[1] : "" + currentTime[1];
        timerText.setText(currentTime[0] + ":" + currentMinute);
    }

    private void showWrongPasswordFeedback() {
        // Four dots are shown, then the handler on the main thread clears the field after 300 ms.
        passwordText.setText(" o  o  o  o");
        Handler handler = new Handler();
        handler.postDelayed(new ClearPasswordRunnable(this), 300);
    }

    private void vibrateOnError() {
        // get the values
        boolean enable = AppUtils.getBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.settings.vibration_feedback");
        // Vibrates for 500 ms only when the vibration feedback setting is on.
        if (enable) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(500L);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy (mServiceState=" + this.serviceState + ")");
        // Unbinds only when the connection has reported a state other than NOT_BOUND.
        if (serviceState != LockServiceState.NOT_BOUND) {
            Log.v(TAG, "onDestroy unbinding");
            unbindService(serviceConnection);
            serviceState = LockServiceState.NOT_BOUND;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every key is consumed by returning true, but only the back key acts.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finishLock(false);
                break;
            }
        }
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "onLowMemory()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored; START_NOT_STICKY means the system does not recreate the
        // service after killing it.
        if (intent != null) {
            if (ACTION_HIDE.equals(intent.getAction())) {
                finishLock(true);
            } else if (ACTION_NOTIFY_PACKAGE_CHANGED.equals(intent.getAction())) {
                String targetPackageName = intent.getStringExtra(EXTRA_TARGET_PACKAGENAME);
                // The overlay stays only when the named package is this app's own; any other or
                // missing package closes it.
                if (targetPackageName == null || !getPackageName().equals(targetPackageName)) {
                    finishLock(true);
                }
            } else {
                this.startIntent = intent;
                this.showView();
            }
        }
        return START_NOT_STICKY;
    }
}
