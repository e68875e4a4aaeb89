/*
 * Main screen after unlocking, with a toolbar, a navigation drawer and a banner ad around one
 * content area. Drawer clicks arrive through onMenuItemClick and go to showFragment, which swaps
 * the fragment in container_body, sets the toolbar title and records currentPosition. The back
 * button and the lock-all menu item both depend on that position. The lock-all state is kept in
 * the shared preference file under menu_lock and decides both the menu icon and which bulk action
 * runs. A broadcast receiver is registered only while the activity is resumed, and each resume
 * also starts AppLockService.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import lib.ui.dialog.core.CustomDialog;
import lib.ui.dialog.core.DialogBuilder;
import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.fragment.AboutFragment;
import vn.prirovia.apps.protector.applock.fragment.AppListFragment;
import vn.prirovia.apps.protector.applock.fragment.FragmentDrawer;
import vn.prirovia.apps.protector.applock.fragment.OnMenuItemClickListener;
import vn.prirovia.apps.protector.applock.fragment.SettingsFragment;
import vn.prirovia.apps.protector.applock.fragment.ThemeFragment;
import vn.prirovia.apps.protector.applock.service.AppLockService;
import vn.prirovia.apps.protector.applock.util.AppUtils;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements OnMenuItemClickListener {
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * Time in milliseconds of the back press that armed the exit. It starts at 0, so the first
     * press never exits.
     */
    private double lastBackPressTime;
    AdView adView;
    private Toolbar toolbar;
    private FragmentDrawer drawerFragment;
    /**
     * Assigned only inside showFragment. Because onCreate calls showFragment(0), it is non-null by
     * the time the options menu uses it.
     */
    private FragmentManager fragmentManager;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    private MenuItem lockMenuItem;

    /**
     * Drawer position last passed to showFragment. Position 0, the all-apps list, is what the lock
     * menu item and the back button treat as home.
     */
    private int currentPosition;

    private void showFragment(int position) {

        currentPosition = position;
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        // Positions 0 to 3, 5 and 6 each build a fragment. 0 and 1 are the same list fragment with
        // true for all apps and false for locked ones, and 2 and 3 are the theme fragment with
        // false and true. Any other position builds nothing.
        switch (position) {
            case 0:
                fragment = AppListFragment.newInstance(true);
                title = getString(R.string.navigation_menu_item_all_app);
                break;
            case 1:
                fragment = AppListFragment.newInstance(false);
                title = getString(R.string.navigation_menu_item_locked_app);
                break;
            case 2:
                title = getString(R.string.navigation_menu_item_background_locker);
                fragment = ThemeFragment.newInstance(false);
                break;
            case 3:
                fragment = ThemeFragment.newInstance(true);
                title = getString(R.string.navigation_menu_item_locker_themes);
                break;
            case 5:
                title = getString(R.string.navigation_menu_item_setting);
                fragment = new SettingsFragment();
                break;
            case 6:
                fragment = new AboutFragment();
                title = getString(R.string.navigation_menu_item_about);

                break;

            default:
                break;
        }

        // With no fragment, the displayed screen and the title stay as they were.
        if (fragment != null) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();

            // set the toolbar title
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onMenuItemClick(View view, int position) {
        showFragment(position);
    }

    /**
     * This helper and refreshDrawer do nothing if the drawer fragment has not been set yet.
     */
    public void updateLockStatus(boolean enabled) {
        if (drawerFragment != null)
            drawerFragment.updateLockStatus(enabled);
    }

    public void refreshDrawer() {
        if (drawerFragment != null)
            drawerFragment.updateBackground(true);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 10000 on page 0 arms the
        // window, and a press at 11500 passes because 12000 > 11500. A press at 12500 would only
        // re-arm it.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            boolean rated = AppUtils.getBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.rated");
            // Exiting asks for a rating unless the rated flag is set; RateDialogListener handles
            // that dialog's buttons.
            if (!rated) {
                DialogBuilder builder = new DialogBuilder(this, getString(R.string.title_rating) + " " + getString(R.string.app_name),
                        getString(R.string.title_rating));
                builder.setContent(getString(R.string.msg_rating));
                builder.setNegativeColor(getResources().getColor(R.color.list_row_selected));
                builder.setPositiveColor(getResources().getColor(R.color.list_row_selected));
                builder.setNegativeText(getString(R.string.exit));
                CustomDialog dialog = builder.build();
                dialog.setDialogListener(new RateDialogListener(this));
                dialog.show();
            } else {
                finish();
            }
        } else if (currentPosition == 0) {
            lastBackPressTime = System.currentTimeMillis();
        } else if (currentPosition != 0) {
            // Back from any other page first returns to the all-apps list and arms the two-second
            // exit window.
            showFragment(0);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Get the navigation drawer fragment and configure it to display against
        // the main activity
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is declared in the layout, so it is looked up rather than created;
        // the listener set next routes its clicks to onMenuItemClick.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setMenuItemListener(this);

        // Show the first fragment
        showFragment(0);

        // The receiver and filter are created once here and used only between onResume and
        // onPause.
        this.receiver = new MainReceiver(this);
        this.intentFilter = new IntentFilter();


        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        // AdHideListener receives this activity to react to the banner's ad events.
        adView.setAdListener(new AdHideListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        lockMenuItem = menu.findItem(R.id.action_lock);
        // Returning false keeps the menu from being displayed when the lock item is absent.
        if (lockMenuItem == null) {
            return false;
        }
        // The icon mirrors the stored menu_lock flag, so it survives restarts.
        boolean locked = AppUtils.getBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.menu_lock");
        if (locked) {
            menu.findItem(R.id.action_lock).setIcon(R.mipmap.ic_action_secure);
        } else {
            menu.findItem(R.id.action_lock).setIcon(R.mipmap.ic_action_not_secure);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_lock) {
            boolean locked = AppUtils.getBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                    "vn.prirovia.apps.protector.applock.menu_lock");
            if (lockMenuItem != null) {
                // The toggle acts only on the all-apps page, where the container holds an
                // AppListFragment. On other pages a press just switches to that page without
                // toggling.
                if (currentPosition == 0) {
                    AppListFragment fragment = (AppListFragment) fragmentManager.findFragmentById(R.id.container_body);

                    // Locked switches to unlock-all and unlocked to lock-all. The icon, stored
                    // flag and toast are updated together so the next menu build matches.
                    if (locked) {
                        fragment.unlockAllApps();
                        lockMenuItem.setIcon(R.mipmap.ic_action_not_secure);
                        AppUtils.putBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                                "vn.prirovia.apps.protector.applock.menu_lock", false);
                        Toast.makeText(this, getString(R.string.alert_unlock_all), Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.lockAllApps();
                        lockMenuItem.setIcon(R.mipmap.ic_action_secure);
                        AppUtils.putBoolean(this, "vn.prirovia.apps.protector.applock_preferences",
                                "vn.prirovia.apps.protector.applock.menu_lock", true);
                        Toast.makeText(this, getString(R.string.alert_lock_all), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showFragment(0);
                }
            }
        } else if (id == R.id.action_share) {
            AppUtils.shareApp(MainActivity.this, getString(R.string.app_name), getPackageName());
        }

        // Every selection, handled or not, also goes to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with registerReceiver in onResume, because unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this.receiver, this.intentFilter);

        // The lock service is started again on every resume.
        AppLockService.start(this);
    }
}
