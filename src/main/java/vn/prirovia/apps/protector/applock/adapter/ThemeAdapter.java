/*
 * Fills the themes grid from ThemeItem values and marks the cell whose resourceId equals the id
 * stored in the app preferences under the key for this grid's kind, keypad button theme or lock
 * background.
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
import vn.prirovia.apps.protector.applock.model.ThemeItem;
import vn.prirovia.apps.protector.applock.util.AppUtils;

/**
 * Grid cells of keypad themes (preview and name) or lock backgrounds (preview); the stored choice
 * is marked.
 */
public class ThemeAdapter extends ArrayAdapter<ThemeItem> {
    /**
     * True for the keypad button grid, where names are shown and the button theme key is read;
     * false for backgrounds.
     */
    private final boolean buttonTheme;

    public ThemeAdapter(Context context, List items, boolean buttonTheme) {
        super(context, 0, items);
        this.buttonTheme = buttonTheme;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_theme, parent, false);
        ThemeItem item = getItem(position);
        ((ImageView) cell.findViewById(R.id.img_preview)).setImageResource(item.getPreviewRes());
        TextView name = (TextView) cell.findViewById(R.id.txt_name);
        name.setText(item.getName());
        name.setVisibility(buttonTheme ? View.VISIBLE : View.GONE);
        String key = buttonTheme ? "vn.prirovia.apps.protector.applock.lock_button_theme"
                : "vn.prirovia.apps.protector.applock.lock_background";
        // The preference is read again on each bind, so after a tap stores a new id,
        // notifyDataSetChanged is enough to move the mark. With nothing stored, getInt returns 0,
        // which marks a cell only if its resourceId is 0.
        boolean chosen = AppUtils.getInt(getContext(), "vn.prirovia.apps.protector.applock_preferences", key)
                == item.getResourceId();
        cell.setBackgroundResource(chosen ? R.color.list_row_selected : android.R.color.transparent);
        return cell;
    }
}
