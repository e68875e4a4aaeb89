/*
 * Builds the navigation drawer from a fixed menu list, a lock status line and a background image
 * read from preferences. setUp attaches the drawer layout and toggle. Until it runs, drawerLayout
 * and drawerView are null, so updateBackground(true) and menu taps, which both close the drawer,
 * need setUp first. Menu taps are forwarded by position to the listener set with
 * setMenuItemListener.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.adapter.MenuAdapter;
import vn.prirovia.apps.protector.applock.custom.TNTTextViewBold;
import vn.prirovia.apps.protector.applock.util.AppUtils;
import vn.prirovia.apps.protector.applock.model.MenuItem;
import vn.prirovia.apps.protector.applock.model.MenuType;

public class FragmentDrawer extends Fragment
{
    /**
     * The container view found by id in setUp; it is the view passed to closeDrawer.
     */
    View drawerView;
    OnMenuItemClickListener listener;

    /**
     * Created in setUp and registered as the drawer listener; DrawerSyncRunnable reads it.
     */
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;

    private TNTTextViewBold lockStatusText;
    private ListView menuList;
    private ImageView background;
    private MenuAdapter adapter;

    /**
     * The order fixes the positions reported to the click listener: 0 to 3 are the app screens, 4
     * is the separator, 5 is settings and 6 is about.
     */
    public static List buildMenuItems(Context context)
    {
        List menuItems = new ArrayList();
        menuItems.add(new MenuItem(R.mipmap.nav_ic_star, context.getString(R.string.navigation_menu_item_all_app), MenuType.APPS));
        menuItems.add(new MenuItem(R.mipmap.ic_menu_lock, context.getString(R.string.navigation_menu_item_locked_app), MenuType.APPS));
        menuItems.add(new MenuItem(R.mipmap.ic_menu_photo, context.getString( R.string.navigation_menu_item_background_locker), MenuType.APPS));
        menuItems.add(new MenuItem(R.mipmap.ic_menu_theme, context.getString(R.string.navigation_menu_item_locker_themes), MenuType.APPS));

        // An icon of 0 with a null title makes MenuItem.isSeparator true for this row.
        menuItems.add(new MenuItem(0, null, MenuType.LINE));

        // These rows have icon 0 but carry a title, so they count as having no icon without being
        // separators.
        menuItems.add(new MenuItem(0, context.getString(R.string.navigation_menu_item_setting), MenuType.SETTINGS));
        menuItems.add(new MenuItem(0, context.getString(R.string.navigation_menu_item_about), MenuType.SETTINGS));

        return menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        lockStatusText = (TNTTextViewBold) view.findViewById(R.id.txt_lock_status);
        menuList = (ListView) view.findViewById(R.id.listView);
        background = (ImageView) view.findViewById(R.id.bg);

        adapter = new MenuAdapter(getActivity(), buildMenuItems(getActivity()));
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new MenuItemClickListener(this));
        // The label starts from the stored enable_app_lock flag and changes only when
        // updateLockStatus is called again.
        updateLockStatus(AppUtils.getBoolean(getActivity(), "vn.prirovia.apps.protector.applock_preferences", "vn.prirovia.apps.protector.applock.settings.enable_app_lock"));
        // False, because closing the drawer needs drawerLayout, which only setUp assigns.
        updateBackground(false);
        return view;
    }

    public void setUp(int containerViewId, DrawerLayout drawerLayout, Toolbar toolbar)
    {
        drawerView = getActivity().findViewById(containerViewId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close, toolbar);
        // setDrawerListener replaces any previously set listener rather than adding another.
        this.drawerLayout.setDrawerListener(drawerToggle);
        // The sync is posted rather than called directly, so it runs after the work already queued
        // on the layout.
        this.drawerLayout.post(new DrawerSyncRunnable(this));
    }

    public void setMenuItemListener(OnMenuItemClickListener listener)
    {
        this.listener = listener;
    }

    public void updateLockStatus(boolean enabled)
    {
        if(enabled)
        {
            lockStatusText.setText(getActivity().getString(R.string.app_lock_enabled));
        }
        else
        {
            lockStatusText.setText(getActivity().getString(R.string.app_lock_disabled));
        }
    }

    public void updateBackground(boolean closeDrawer)
    {
        // A stored value of 0 means no background was chosen and falls back to picture3 below.
        int imageId = AppUtils.getInt(getActivity(), "vn.prirovia.apps.protector.applock_preferences", "vn.prirovia.apps.protector.applock.lock_background");

        if(imageId == 0)
        {
            imageId = R.mipmap.picture3;
        }
        background.setBackgroundResource(imageId);

        if(closeDrawer)
        {
            drawerLayout.closeDrawer(drawerView);
        }
    }
}
