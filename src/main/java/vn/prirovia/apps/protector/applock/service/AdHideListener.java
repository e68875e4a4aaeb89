/*
 * Hides the lock screen's ad view when an ad fails to load; INVISIBLE keeps the view's layout
 * space, unlike GONE.
 */
package vn.prirovia.apps.protector.applock.service;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdHideListener extends AdListener {

    final  LockService lockService;

    AdHideListener(LockService lockService) {
        this.lockService = lockService;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        this.lockService.adView.setVisibility(View.INVISIBLE);
    }
}
