/*
 * Fills the fragment's shared app list off the main thread. It first adds the suggested packages
 * found on the device, then every installed app without the system flag. Back on the main thread,
 * it hands the locked subset, sorted by label, to the callback.
 */
package vn.prirovia.apps.protector.applock.custom;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import vn.prirovia.apps.protector.applock.listing.AppListCallback;
import vn.prirovia.apps.protector.applock.model.AppInfo;
import vn.prirovia.apps.protector.applock.util.AppUtils;

class InstalledAppsLoader extends AsyncTask<Void, Void, Void> {

    final AppListFragment fragment;
    final AppListCallback callback;

    InstalledAppsLoader(AppListFragment fragment, AppListCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        //collect recommended apps
        for (String package_name : fragment.recommendedPackages) {
            // A null result skips that package.
            ApplicationInfo app = AppUtils.getApplicationInfo(fragment.context, package_name);
            if (app != null) {
                boolean locked = AppUtils.getBoolean(fragment.context, "vn.prirovia.apps.protector.applock_preferences", package_name);
                fragment.apps.add(new AppInfo(app.packageName, app.loadLabel(fragment.packageManager).toString(), app.loadIcon(fragment.packageManager), locked));
            }
        }
        //collect user installed apps

        for (ApplicationInfo app : fragment.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
            //if this app is user's apps aka not common system apps.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // Only apps without the FLAG_SYSTEM bit reach this point; for example, flags 0x81
                // include bit 0x1, so that app is skipped.
                String app_package_name = app.packageName;
                Drawable icon = app.loadIcon(fragment.packageManager);
                String app_name = app.loadLabel(fragment.packageManager).toString();
                boolean locked = AppUtils.getBoolean(fragment.context, "vn.prirovia.apps.protector.applock_preferences", app_package_name);
                fragment.apps.add(new AppInfo(app_package_name, app_name, icon, locked));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // getLockedApps reads lock state from preferences again instead of using the locked values
        // captured above. It returns null only when the list was never created.
        callback.onAppsLoaded(fragment.getLockedApps());
    }
}
