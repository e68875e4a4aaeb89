package vn.prirovia.apps.protector.applock.fragment;

import android.os.AsyncTask;
import android.view.View;

import java.util.Iterator;

import vn.prirovia.apps.protector.applock.util.AppUtils;
import vn.prirovia.apps.protector.applock.model.AppInfo;

/**
 * Marks every loaded app as unlocked and saves it off the main thread, then refreshes the list.
 */
class UnlockAllTask extends AsyncTask {
    final AppListFragment fragment;
    UnlockAllTask(AppListFragment fragment2) {
        super();
        fragment = fragment2;
    }

    /**
     * Runs on a background thread; the loop unlocks every item before the bulk save.
     */
    protected Void unlockAll(Void avoid[]) {
        AppInfo appinfo;
        for (Iterator iterator = fragment.apps.iterator(); iterator
                .hasNext(); appinfo.setLocked(false))
            appinfo = (AppInfo) iterator.next();

        AppUtils.setAllLocked(fragment.context, fragment.apps, false);
        return null;
    }

    /**
     * Runs on the main thread, where touching views is allowed.
     */
    protected void onUnlockFinished(Void void1) {
        super.onPostExecute(void1);
        fragment.adapter.notifyDataSetChanged();
        fragment.progressBar.setVisibility(View.GONE);
    }

    protected Object doInBackground(Object aobj[])
    {
        return unlockAll((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        onUnlockFinished((Void)obj);
    }
}
