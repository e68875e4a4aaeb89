/*
 * Receives the install check result, which is true only when the server's reply contains "ok".
 */
package vn.prirovia.apps.protector.applock.network.callback;

public interface InstallCheckCallback {
    void onResult(boolean isInstall);
}
