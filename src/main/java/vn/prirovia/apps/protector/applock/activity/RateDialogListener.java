/*
 * Handles the two buttons of the main activity's rate dialog: a positive click opens app rating
 * and records that it happened, and a negative click closes the activity.
 */
package vn.prirovia.apps.protector.applock.activity;

import vn.prirovia.apps.protector.applock.util.AppUtils;

class RateDialogListener implements lib.ui.dialog.core.DialogListener {
    final MainActivity activity;

    RateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick() {
        AppUtils.rateApp(activity);
        // Stores the rated flag as true in the shared preferences file.
        AppUtils.putBoolean(activity, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.rated", true);
    }

    @Override
    public void onNegativeClick() {
        activity.finish();
    }
}
