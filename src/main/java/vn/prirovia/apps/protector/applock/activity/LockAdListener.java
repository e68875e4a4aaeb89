/*
 * Hides the lock screen's banner ad when it fails to load. INVISIBLE, unlike GONE, keeps the ad's
 * space in the layout.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class LockAdListener extends AdListener

{
    final LockActivity activity;

    LockAdListener(LockActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        activity.adView.setVisibility(View.INVISIBLE);
    }
}
