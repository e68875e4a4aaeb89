/*
 * Binds SettingItem values to item_setting rows: it fills in the title, shows or hides the
 * description and the switch, and sets the switch's checked state from the item.
 */
package vn.prirovia.apps.protector.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.model.SettingItem;
import vn.prirovia.apps.protector.applock.model.SettingType;

/**
 * Settings rows: title, description when there is one, and a switch on HAS_SWITCH rows; the switch
 * takes no clicks, so a tap goes to the row.
 */
public class SettingsAdapter extends ArrayAdapter<SettingItem> {
    public SettingsAdapter(Context context, List items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the description and switch visibility are set both ways on every
        // call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_setting, parent, false);
        SettingItem item = getItem(position);
        ((TextView) row.findViewById(R.id.txt_title)).setText(item.getTitleRes());
        TextView description = (TextView) row.findViewById(R.id.txt_description);
        // A description resource of 0 means the item has none; the view is then hidden rather than
        // left holding an earlier row's text.
        if (item.getDescriptionRes() != 0) {
            description.setText(item.getDescriptionRes());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
        CompoundButton toggle = (CompoundButton) row.findViewById(R.id.switch_setting);
        toggle.setVisibility(item.getType() == SettingType.HAS_SWITCH ? View.VISIBLE : View.GONE);
        // The checked state is set even when the switch is hidden, so a reused row never keeps
        // another item's state.
        toggle.setChecked(item.isChecked());
        return row;
    }
}
