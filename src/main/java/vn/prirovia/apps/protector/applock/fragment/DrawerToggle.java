/*
 * Drawer toggle that refreshes the activity's options menu when the drawer finishes opening or
 * closing, and fades a toolbar while the drawer slides.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final FragmentDrawer drawer;
    final Toolbar toolbar;

    DrawerToggle(FragmentDrawer drawer, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescRes, int closeDescRes, Toolbar fadingToolbar) {
        super(activity, drawerLayout, toolbar, openDescRes, closeDescRes);
        this.drawer = drawer;
        // The fading target is the separate fadingToolbar argument; setUp passes the same toolbar
        // for both.
        this.toolbar = fadingToolbar;
    }

    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        drawer.getActivity().invalidateOptionsMenu();
    }

    public void onDrawerSlide(View view, float slideOffset) {
        super.onDrawerSlide(view, slideOffset);
        // Alpha falls from 1.0 when the drawer is closed to 0.5 when it is fully open; at an
        // offset of 0.4 it is 0.8.
        toolbar.setAlpha(1.0F - slideOffset / 2.0F);
    }

    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        drawer.getActivity().invalidateOptionsMenu();
    }
}
