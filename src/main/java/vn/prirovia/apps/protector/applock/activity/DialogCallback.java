/*
 * Listener for the lock screen's first-open notice: the positive button dismisses the dialog it
 * was built with, and the negative button does nothing.
 */
package vn.prirovia.apps.protector.applock.activity;

import lib.ui.dialog.core.CustomDialog;
import lib.ui.dialog.core.DialogListener;

class DialogCallback implements DialogListener {
    final LockActivity activity;
    final CustomDialog dialog;

    DialogCallback(LockActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onPositiveClick() {
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick() {
    }
}
