package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;
import android.widget.AdapterView;

import vn.prirovia.apps.protector.applock.adapter.AppListAdapter;
import vn.prirovia.apps.protector.applock.util.AppUtils;
import vn.prirovia.apps.protector.applock.model.AppInfo;

/**
 * Flips the stored lock flag for the tapped app, using its package name as the preferences key, then
 * refreshes the list.
 */
class AppItemClickListener
        implements AdapterView.OnItemClickListener {

    final AppListFragment fragment;

    AppItemClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppInfo app = (AppInfo) fragment.apps.get(position);
        // Rows without a package name are not toggled, but the warning visibility is still updated.
        if (app.hasPackageName()) {
            boolean locked = AppUtils.getBoolean(fragment.context, "vn.prirovia.apps.protector.applock_preferences", app.getPackageName());
            AppUtils.putBoolean(fragment.context, "vn.prirovia.apps.protector.applock_preferences", app.getPackageName(), !locked);
            if (fragment.isAppFragment) {
                // A new list is assigned while the adapter keeps its old list, so this refresh
                // redraws that old list.
                fragment.apps = fragment.getAllApps();
                fragment.adapter.notifyDataSetChanged();
            } else {
                // The locked list can shrink here, so a new adapter is built over the new list.
                fragment.apps = fragment.getLockedApps();
                fragment.adapter = new AppListAdapter(fragment.context, fragment.apps);
                fragment.listView.setAdapter(fragment.adapter);
            }
        }
        if (fragment.apps.size() > 0) {
            fragment.warningText.setVisibility(View.GONE);
        } else {
            fragment.warningText.setVisibility(View.VISIBLE);
        }
    }
}
