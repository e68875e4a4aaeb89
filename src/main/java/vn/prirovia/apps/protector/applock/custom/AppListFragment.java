/*
 * Holds the shared app list that the two loader tasks fill in the background, and answers queries
 * on it using lock state read from preferences. onCreate must run before either loader starts,
 * because it sets the context, the package manager and the empty list the loaders append to. Each
 * load adds to that same list and never clears it, so loading twice leaves duplicate entries.
 */
package vn.prirovia.apps.protector.applock.custom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.prirovia.apps.protector.applock.listing.AppListCallback;
import vn.prirovia.apps.protector.applock.model.AppInfo;
import vn.prirovia.apps.protector.applock.util.AppUtils;

public class AppListFragment extends Fragment {
    public Context context;
    public List<AppInfo> apps;
    public PackageManager packageManager;
    /**
     * Packages offered as suggestions. The loaders add only those for which the application info
     * lookup returns a result.
     */
    public String[] recommendedPackages = {"com.android.packageinstaller", "com.android.vending", "com.android.settings", "com.android.dialer"};


    /**
     * Refreshes each app's lock flag from preferences before returning, so the list shows locks
     * changed after loading. Entries that fail hasPackageName, such as the null-named header rows,
     * keep their flag as it is.
     */
    public List<AppInfo> getAllApps() {
        List<AppInfo> all_apps = new ArrayList<>();

        for (AppInfo app : apps) {

            // Check is this app locked?
            if (app.hasPackageName()) {
                app.setLocked(AppUtils.getBoolean(context, "vn.prirovia.apps.protector.applock_preferences", app.getPackageName()));
            }
            all_apps.add(app);
        }

        return all_apps;
    }

    /**
     * Get the locked apps, sorted by label
     *
     * @return List&lt;AppInfo&gt;, or null when no apps list exists
     */
    public List<AppInfo> getLockedApps() {
        List<AppInfo> locked_apps = new ArrayList<>();
        if (this.apps != null) {
            for (AppInfo app : this.apps) {
                String package_name = app.getPackageName();
                // a null package name maybe divider
                if (app.hasPackageName()) {
                    if (AppUtils.getBoolean(context, "vn.prirovia.apps.protector.applock_preferences", package_name)) {
                        locked_apps.add(app);
                    }
                }
            }

            // Sorted by label with String.compareTo, which orders by character code, so "Zoom"
            // comes before "apple".
            Collections.sort(locked_apps, new LockedAppNameComparator(this));
        } else {
            locked_apps = null;
        }
        return locked_apps;
    }

    public void loadSuggestedApps(final AppListCallback callback) {
        new SuggestedAppsLoader(this, callback).execute();
    }

    public void loadInstalledApps(final AppListCallback callback) {
        new InstalledAppsLoader(this, callback).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        apps = new ArrayList<>();
        packageManager = context.getPackageManager();
    }

}
