/*
 * Saves the tapped grid entry's resource id as the lock button theme or the lock background,
 * depending on the fragment's mode. It then confirms with a toast and refreshes the drawer and the
 * grid.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import vn.prirovia.apps.protector.applock.activity.MainActivity;
import vn.prirovia.apps.protector.applock.model.ThemeItem;
import vn.prirovia.apps.protector.applock.util.AppUtils;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeFragment fragment;

    ThemeItemClickListener(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The background key is the default, and button mode swaps in the theme key, so the two
        // choices are stored independently.
        String preference_name = "vn.prirovia.apps.protector.applock.lock_background";
        if (fragment.buttonTheme) {
            preference_name = "vn.prirovia.apps.protector.applock.lock_button_theme";
        }
        AppUtils.putInt(fragment.context,
                "vn.prirovia.apps.protector.applock_preferences",
                preference_name,
                ((ThemeItem) fragment.items.get(position)).getResourceId());
        // The host must be MainActivity, or the drawer refresh cast after this throws
        // ClassCastException.
        Toast.makeText(fragment.context, "OK", Toast.LENGTH_SHORT).show();

        ((MainActivity) fragment.getActivity()).refreshDrawer();
        fragment.adapter.notifyDataSetChanged();
    }
}
