/*
 * Runnable that empties the lock screen's password display; LockActivity posts it 300 ms after the
 * error flash.
 */
package vn.prirovia.apps.protector.applock.activity;

class ClearPasswordTask implements Runnable {
    final LockActivity activity;

    ClearPasswordTask(LockActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        activity.passwordText.setText("");
    }
}
