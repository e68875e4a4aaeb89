package vn.prirovia.apps.protector.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.model.MenuItem2;
import vn.prirovia.apps.protector.applock.model.MenuType;

/**
 * Drawer rows: icon and title, or a divider for a LINE entry.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final List items;

    public MenuAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem2 item = (MenuItem2) items.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (item.getType() == MenuType.LINE) {
            return inflater.inflate(R.layout.item_menu_line, parent, false);
        }
        View row = inflater.inflate(R.layout.item_menu, parent, false);
        ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
        if (item.hasNoIcon()) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(item.getIconRes());
        }
        ((TextView) row.findViewById(R.id.txt_title)).setText(item.getTitle());
        return row;
    }
}
