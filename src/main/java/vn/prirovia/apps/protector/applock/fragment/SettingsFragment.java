/*
 * Settings screen with four items: three switches read from preferences and a change-password row.
 * The items are rebuilt each time the view is created, so they reflect the stored values at that
 * moment. SettingsItemClickListener receives this fragment and can reach its package-private
 * fields. onActivityResult handles request 1001 by storing the admin permission result and
 * updating that item.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.adapter.SettingsAdapter;
import vn.prirovia.apps.protector.applock.util.AppUtils;
import vn.prirovia.apps.protector.applock.model.SettingItem;
import vn.prirovia.apps.protector.applock.model.SettingType;

public class SettingsFragment extends Fragment
{
   /**
    * Set from getActivity in onCreate, which runs before onCreateView, so buildSettingItems and
    * the adapter can use it.
    */
   Context context;
    /**
     * List positions are fixed: 0 is enable lock, 1 vibration, 2 admin permission and 3 change
     * password. onActivityResult relies on this order.
     */
    List settingItems;
    private View rootView;
    private ListView listView;
    SettingsAdapter adapter;
    DevicePolicyManager devicePolicyManager;

    /**
     * Each switch takes its initial checked state from its own preference key; a description of 0
     * is passed for items that have none.
     */
    private List buildSettingItems()
    {
        List items = new ArrayList();
        boolean isLockEnable = AppUtils.getBoolean(context, "vn.prirovia.apps.protector.applock_preferences", "vn.prirovia.apps.protector.applock.settings.enable_app_lock");
        boolean isVibrateOnClick = AppUtils.getBoolean(context, "vn.prirovia.apps.protector.applock_preferences", "vn.prirovia.apps.protector.applock.settings.vibration_feedback");
        boolean isAdminEnable = AppUtils.getBoolean(context, "vn.prirovia.apps.protector.applock_preferences", "vn.prirovia.apps.protector.applock.settings.admin_permission");
        items.add(new SettingItem(R.string.settings_title_enable_lock, 0, isLockEnable, SettingType.HAS_SWITCH));
        items.add(new SettingItem(R.string.setting_title_vibration_feedback, R.string.setting_description_vibration_feedback, isVibrateOnClick, SettingType.HAS_SWITCH));
        items.add(new SettingItem(R.string.setting_title_admin_permission, R.string.setting_description_admin_permission, isAdminEnable, SettingType.HAS_SWITCH));
        // The change-password row has no switch and always starts unchecked.
        items.add(new SettingItem(R.string.setting_title_change_password, 0, false, SettingType.NOT_SWITCH));
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        settingItems = buildSettingItems();
        // Looked up each time the view is created and kept in a field for code that holds this
        // fragment.
        devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);

        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new SettingsAdapter(context, settingItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new SettingsItemClickListener(SettingsFragment.this));
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only 1001 is handled; other request codes have no effect beyond the superclass call.
        switch (requestCode)
        {
            // With the four items from buildSettingItems, size() - 2 is 4 - 2 = index 2, the admin
            // permission switch.
            case 1001:
                // the admin permission item is second from the end
                if (resultCode == Activity.RESULT_OK)
                {
                    Log.i("DeviceAdminSample", "Administration enabled!");
                    // The preference and the item are set together, so the stored flag and the
                    // shown switch agree.
                    AppUtils.putBoolean(context, "vn.prirovia.apps.protector.applock_preferences", "vn.prirovia.apps.protector.applock.settings.admin_permission", true);
                    ((SettingItem) settingItems.get(settingItems.size() - 2)).setChecked(true);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    Log.i("DeviceAdminSample", "Administration enable FAILED!");
                    // Any result other than RESULT_OK, including a cancelled request, stores false
                    // and unchecks the switch.
                    AppUtils.putBoolean(context, "vn.prirovia.apps.protector.applock_preferences", "vn.prirovia.apps.protector.applock.settings.admin_permission", false);
                    ((SettingItem) settingItems.get(settingItems.size() - 2)).setChecked(false);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
}
