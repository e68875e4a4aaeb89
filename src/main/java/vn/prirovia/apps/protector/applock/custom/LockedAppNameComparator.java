/*
 * Orders apps by label with String.compareTo when sorting the locked list. It keeps a reference to
 * the fragment, but the comparison never reads it.
 */
package vn.prirovia.apps.protector.applock.custom;

import java.util.Comparator;

import vn.prirovia.apps.protector.applock.model.AppInfo;

class LockedAppNameComparator implements Comparator<AppInfo> {
    final AppListFragment fragment;

    LockedAppNameComparator(AppListFragment lockedAppListFragment) {
        fragment = lockedAppListFragment;
    }

    @Override
    public int compare(AppInfo lhs, AppInfo rhs) {
        return compareByName(lhs, rhs);
    }

    public int compareByName(final AppInfo lhs, final AppInfo rhs) {
        return lhs.getLabel().compareTo(rhs.getLabel());
    }
}
