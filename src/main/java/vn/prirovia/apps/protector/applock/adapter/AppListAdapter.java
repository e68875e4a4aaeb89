/*
 * Binds each AppInfo of the list to an item_app row: a row whose item has no package name is drawn
 * as a section header with a tinted background and no icons, and every other row shows the app
 * icon and a secure or not-secure lock.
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
import vn.prirovia.apps.protector.applock.model.AppInfo;

/**
 * Rows of an app list: a header row shows its text alone; an app row its icon, label and lock.
 */
public class AppListAdapter extends ArrayAdapter<AppInfo> {
    public AppListAdapter(Context context, List apps) {
        super(context, 0, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may have been a header or an app row before, so every visibility and the
        // background below are set on each call, not only when they differ from the layout.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false);
        AppInfo app = getItem(position);
        ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
        ImageView lock = (ImageView) row.findViewById(R.id.img_lock);
        TextView label = (TextView) row.findViewById(R.id.txt_name);
        label.setText(app.getLabel());
        boolean header = !app.hasPackageName();
        row.setBackgroundResource(header ? R.color.list_header : android.R.color.transparent);
        icon.setVisibility(header ? View.GONE : View.VISIBLE);
        lock.setVisibility(header ? View.GONE : View.VISIBLE);
        icon.setImageDrawable(app.getIcon());
        lock.setImageResource(app.isLocked() ? R.mipmap.ic_action_secure : R.mipmap.ic_action_not_secure);
        return row;
    }
}
