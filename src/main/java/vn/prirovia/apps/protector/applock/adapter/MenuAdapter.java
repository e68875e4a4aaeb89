/*
 * Turns each MenuItem into a drawer row, using the divider layout for LINE items and the
 * icon-and-title layout for the rest.
 */
package vn.prirovia.apps.protector.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.model.MenuItem;
import vn.prirovia.apps.protector.applock.model.MenuType;

/**
 * Drawer rows: icon and title, or a divider for a LINE entry.
 */
public class MenuAdapter extends ArrayAdapter<MenuItem> {
    public MenuAdapter(Context context, List items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem item = getItem(position);
        // convertView is never reused, so a divider view is never handed back as an item row or
        // the other way round; each call inflates anew.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (item.getType() == MenuType.LINE) {
            return inflater.inflate(R.layout.item_menu_line, parent, false);
        }
        View row = inflater.inflate(R.layout.item_menu, parent, false);
        ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
        // With iconRes 0 the image is hidden instead of set, which leaves a row with a title only.
        if (item.hasNoIcon()) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(item.getIconRes());
        }
        ((TextView) row.findViewById(R.id.txt_title)).setText(item.getTitle());
        return row;
    }
}
