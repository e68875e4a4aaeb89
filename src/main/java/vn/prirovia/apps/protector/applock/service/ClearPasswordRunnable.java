/*
 * Clears the lock screen's password field; LockService posts it with a 300 ms delay after showing
 * the wrong-password dots.
 */
package vn.prirovia.apps.protector.applock.service;

class ClearPasswordRunnable implements Runnable {

    final  LockService lockService;
    ClearPasswordRunnable(LockService lockService) {
        this.lockService = lockService;
    }
    @Override
    public void run() {
        this.lockService.passwordText.setText("");
    }
}
