/*
 * Passes a drawer menu tap, with its view and position, to the drawer's listener, then closes the
 * drawer.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener
        implements AdapterView.OnItemClickListener
{
    final FragmentDrawer drawer;

    MenuItemClickListener(FragmentDrawer drawer)
    {
        this.drawer = drawer;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Needs setMenuItemListener and setUp to have run first, since both fields are read here.
        drawer.listener.onMenuItemClick(view, position);
        drawer.drawerLayout.closeDrawer(drawer.drawerView);
    }
}
