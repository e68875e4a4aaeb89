/*
 * Share button handler for the about screen; each click passes the activity, the app name string
 * and the activity's own package name to AppUtils.shareApp.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.util.AppUtils;

class ShareClickListener
        implements View.OnClickListener
{
    final AboutFragment fragment;

    ShareClickListener(AboutFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        AppUtils.shareApp(fragment.getActivity(), fragment.getString(R.string.app_name), fragment.getActivity().getPackageName());
    }
}
