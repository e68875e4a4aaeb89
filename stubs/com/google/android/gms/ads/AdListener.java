/*
 * Stand-in of the ad SDK's listener (no ad service is reachable here): only the failure callback.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
