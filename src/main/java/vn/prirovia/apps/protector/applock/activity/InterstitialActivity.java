/*
 * Bare activity that only shows the activity_interstitial layout; it has no state, listeners or
 * logic of its own.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.os.Bundle;

import vn.prirovia.apps.protector.applock.R;

public class InterstitialActivity extends android.support.v7.app.AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interstitial);
    }
}
