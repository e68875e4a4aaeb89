package vn.prirovia.apps.protector.applock.fragment;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Drawer toggle that also refreshes the options menu and fades the toolbar while the drawer
 * slides.
 */
class DrawerToggle extends ActionBarDrawerToggle {
    final FragmentDrawer drawer;
    final Toolbar toolbar;

    DrawerToggle(FragmentDrawer fragmentdrawer, Activity activity, DrawerLayout drawerlayout, Toolbar toolbar1, int i, int j, Toolbar toolbar2) {
        super(activity, drawerlayout, toolbar1, i, j);
        drawer = fragmentdrawer;
        toolbar = toolbar2;
    }

    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        drawer.getActivity().invalidateOptionsMenu();
    }

    public void onDrawerSlide(View view, float f1) {
        super.onDrawerSlide(view, f1);
        // Slide offset runs from 0 to 1, so alpha goes from 1.0 when closed to 0.5 when fully
        // open.
        toolbar.setAlpha(1.0F - f1 / 2.0F);
    }

    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        drawer.getActivity().invalidateOptionsMenu();
    }
}
