/*
 * Stand-in of the dialog library the app was built with (not served by a registry): the button
 * callbacks of a CustomDialog.
 */
package lib.ui.dialog.core;

public interface DialogListener {
    void onPositiveClick();

    void onNegativeClick();
}
