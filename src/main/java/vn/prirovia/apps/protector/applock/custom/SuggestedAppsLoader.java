/*
 * Builds the suggestion list in the fragment's shared app list off the main thread. The order is a
 * header row, the suggested packages that exist, a second header, then the launcher entries of
 * every other app, sorted by label. Back on the main thread, the whole list, with lock flags
 * refreshed, goes to the callback.
 */
package vn.prirovia.apps.protector.applock.custom;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.listing.AppListCallback;
import vn.prirovia.apps.protector.applock.model.AppInfo;
import vn.prirovia.apps.protector.applock.util.AppUtils;

class SuggestedAppsLoader extends AsyncTask<Void, Void, Void> {

    final AppListFragment fragment;
    final AppListCallback callback;

    SuggestedAppsLoader(AppListFragment fragment, AppListCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        //collect recommended apps
        fragment.apps.add(new AppInfo(null, fragment.getString(R.string.list_header_reconment), null, false));
        // The header row added just before has no package name or icon and is never locked. The
        // suggested packages follow it in their fixed order.
        for (String package_name : fragment.recommendedPackages) {
            ApplicationInfo app = AppUtils.getApplicationInfo(fragment.context, package_name);
            if (app != null) {
                boolean locked = AppUtils.getBoolean(fragment.context, "vn.prirovia.apps.protector.applock_preferences", package_name);
                fragment.apps.add(new AppInfo(app.packageName, app.loadLabel(fragment.packageManager).toString(), app.loadIcon(fragment.packageManager), locked));
            }
        }

        //collect launchable apps
        fragment.apps.add(new AppInfo(null, fragment.getString(R.string.list_header_favorite), null, false));
        // MAIN plus LAUNCHER matches launcher activities, so an app with two launcher icons
        // produces two entries.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = fragment.packageManager.queryIntentActivities(launchIntent, 0);

        List<AppInfo> applicationList = new ArrayList<>();
        String package_name;
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Skips this app's own launcher entries, so it is never offered for locking.
            package_name = fragment.context.getPackageName();
            if (!package_name.equals(resolveInfo.activityInfo.packageName)) {
                boolean locked = AppUtils.getBoolean(fragment.context, "vn.prirovia.apps.protector.applock_preferences", resolveInfo.activityInfo.packageName);
                applicationList.add(new AppInfo(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.loadLabel(fragment.packageManager).toString(), resolveInfo.activityInfo.loadIcon(fragment.packageManager), locked));
            }
        }

        // Only the launchable apps are sorted; the headers and suggestions keep their place ahead
        // of them.
        Collections.sort(applicationList, new SuggestionNameComparator(this));
        for (AppInfo app_info : applicationList) {
            fragment.apps.add(app_info);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // getAllApps reads each lock flag from preferences again before the list is handed on.
        callback.onAppsLoaded(fragment.getAllApps());
    }
}
