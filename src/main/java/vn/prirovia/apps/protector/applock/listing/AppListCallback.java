/*
 * Receives the list a loader produced; the locked-app list can be null.
 */
package vn.prirovia.apps.protector.applock.listing;

import java.util.List;

public interface AppListCallback {
    void onAppsLoaded(List apps);
}
