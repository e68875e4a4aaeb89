/*
 * Callback for the suggested-apps load that stores the list on the fragment, builds a fresh
 * adapter for it and hides the progress bar. Unlike LockedAppsLoadedListener, it leaves the
 * empty-list warning untouched.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;

import java.util.List;

import vn.prirovia.apps.protector.applock.adapter.AppListAdapter;
import vn.prirovia.apps.protector.applock.listing.AppListCallback;

class AppsLoadedListener implements AppListCallback
{
    final AppListFragment fragment;

    AppsLoadedListener(AppListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onAppsLoaded(List apps)
    {
        fragment.apps = apps;
        fragment.adapter = new AppListAdapter(fragment.context, fragment.apps);
        fragment.listView.setAdapter(fragment.adapter);
        fragment.progressBar.setVisibility(View.GONE);
    }
}
