/*
 * Rate button handler for the about screen that hands the fragment's current activity to
 * AppUtils.rateApp on each click.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;

import vn.prirovia.apps.protector.applock.util.AppUtils;

class RateClickListener
        implements View.OnClickListener
{
    final AboutFragment fragment;

    RateClickListener(AboutFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        AppUtils.rateApp(fragment.getActivity());
    }
}
