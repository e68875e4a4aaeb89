/*
 * Lists apps for locking in one of two modes chosen by the isAppFragment argument: suggested apps
 * or locked apps. Loading goes through the inherited loaders with a callback that fills apps,
 * builds the adapter and hides the progress bar. Taps go to AppItemClickListener, and lockAllApps
 * and unlockAllApps run background tasks over the same list. The package-private fields are the
 * state those helper classes read and replace.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.adapter.AppListAdapter;

public class AppListFragment extends vn.prirovia.apps.protector.applock.custom.AppListFragment
{
    private View rootView;
    ListView listView;
    AppListAdapter adapter;

    /**
     * Read in onCreate from the arguments set by newInstance. True selects the suggested-apps load
     * and false the locked-apps load.
     */
    boolean isAppFragment;
    List apps;
    ProgressBar progressBar;
    TextView warningText;

    public static AppListFragment newInstance(boolean isAppFragment)
    {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putBoolean("isAppFragment", isAppFragment);
        fragment.setArguments(args);
        return fragment;
    }

    public void lockAllApps()
    {
        // Null until a load callback has stored a list, so calls made before loading finishes do
        // nothing.
        if(apps != null)
        {
            progressBar.setVisibility(View.VISIBLE);
            new LockAllTask(this).execute(new Void[0]);
        }
    }

    public void unlockAllApps()
    {
        if(apps != null)
        {
            progressBar.setVisibility(View.VISIBLE);
            new UnlockAllTask(this).execute(new Void[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_app, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pBar);
        warningText = (TextView) rootView.findViewById(R.id.txt_warning);

        if (isAppFragment)
        {
            loadSuggestedApps(new AppsLoadedListener(this));
        }
        else
        {
            loadInstalledApps(new LockedAppsLoadedListener(this));
        }

        listView.setOnItemClickListener(new AppItemClickListener(this));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isAppFragment = getArguments().getBoolean("isAppFragment");
    }
}
