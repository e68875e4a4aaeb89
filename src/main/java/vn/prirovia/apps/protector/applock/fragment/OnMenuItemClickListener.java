/*
 * Receives drawer menu taps; position indexes the list built by FragmentDrawer.buildMenuItems.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;

public interface OnMenuItemClickListener
{
    void onMenuItemClick(View view, int position);
}
