package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped position to the drawer listener, then acts on the drawer view.
 */
class MenuItemClickListener
        implements AdapterView.OnItemClickListener
{
    final FragmentDrawer drawer;

    MenuItemClickListener(FragmentDrawer fragmentdrawer)
    {
        drawer = fragmentdrawer;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Throws if setMenuItemListener was never called, since listener would be null.
        drawer.listener.onMenuItemClick(view, i);
        drawer.drawerLayout.closeDrawer(drawer.drawerView);
    }
}
