/*
 * Stand-in of the ad SDK's banner view (no ad service is reachable here): every load reports a
 * failure to the listener, on the main thread, as a real failed request would.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final int ERROR_CODE_NO_FILL = 3;
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
