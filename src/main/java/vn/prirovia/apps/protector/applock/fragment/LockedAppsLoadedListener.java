/*
 * Callback for the locked-apps load that stores the list, builds a new adapter, hides the progress
 * bar and shows the warning text only for an empty list. AppItemClickListener repeats the same
 * warning rule after each tap.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;

import java.util.List;

import vn.prirovia.apps.protector.applock.adapter.AppListAdapter;
import vn.prirovia.apps.protector.applock.listing.AppListCallback;

class LockedAppsLoadedListener implements AppListCallback
{
    final AppListFragment fragment;

    LockedAppsLoadedListener(AppListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onAppsLoaded(List apps)
    {
        fragment.apps = apps;
        fragment.adapter = new AppListAdapter(fragment.context, fragment.apps);
        fragment.listView.setAdapter(fragment.adapter);
        fragment.progressBar.setVisibility(View.GONE);
        // With zero entries the warning shows; with one or more it is hidden.
        if (fragment.apps.size() > 0)
        {
            fragment.warningText.setVisibility(View.GONE);
        }
        else
        {
            fragment.warningText.setVisibility(View.VISIBLE);
        }
    }
}
