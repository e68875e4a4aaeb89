/*
 * Orders suggested apps by label with String.compareTo, so uppercase labels sort before lowercase
 * ones. The loader reference it keeps is never read.
 */
package vn.prirovia.apps.protector.applock.custom;

import java.util.Comparator;

import vn.prirovia.apps.protector.applock.model.AppInfo;

class SuggestionNameComparator implements Comparator<AppInfo> {

    final SuggestedAppsLoader task;

    SuggestionNameComparator(SuggestedAppsLoader task) {
        this.task = task;
    }

    @Override
    public int compare(AppInfo lhs, AppInfo rhs) {
        return compareByName(lhs, rhs);
    }

    public int compareByName(AppInfo a, AppInfo b) {
        return a.getLabel().compareTo(b.getLabel());
    }
}
