/*
 * Background task that marks every app in the fragment's list as locked in memory and persists the
 * whole list through AppUtils.setAllLocked. It then refreshes the existing adapter and hides the
 * progress bar on the main thread. The raw AsyncTask methods only cast and delegate.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.os.AsyncTask;
import android.view.View;

import java.util.Iterator;

import vn.prirovia.apps.protector.applock.util.AppUtils;
import vn.prirovia.apps.protector.applock.model.AppInfo;

class LockAllTask extends AsyncTask {
    final AppListFragment fragment;
    LockAllTask(AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected Void lockAll(Void[] params) {
        AppInfo app;
        // The update clause runs after each next(), so every fetched app is set locked before
        // hasNext is tested again.
        for (Iterator iterator = fragment.apps.iterator(); iterator
                .hasNext(); app.setLocked(true))
            app = (AppInfo) iterator.next();

        AppUtils.setAllLocked(fragment.context, fragment.apps, true);
        return null;
    }

    protected void onLockFinished(Void result) {
        super.onPostExecute(result);
        fragment.adapter.notifyDataSetChanged();
        fragment.progressBar.setVisibility(View.GONE);
    }

    protected Object doInBackground(Object[] params)
    {
        return lockAll((Void[])params);
    }

    protected void onPostExecute(Object result)
    {
        onLockFinished((Void)result);
    }
}
