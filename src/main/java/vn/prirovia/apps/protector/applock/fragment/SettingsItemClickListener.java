/*
 * Handles taps on the settings list by position. Row 0 toggles the app lock preference and tells
 * MainActivity, row 1 toggles vibration feedback, row 2 removes the device admin or asks the
 * system to add it, and row 3 opens LockActivity. It reads and writes the fragment's
 * package-visible fields (settingItems, context, devicePolicyManager, adapter), so these positions
 * must match the order in which SettingsFragment fills settingItems. Preferences go through
 * AppUtils into one shared preference file, and the list is redrawn after every tap.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.prirovia.apps.protector.applock.activity.LockActivity;
import vn.prirovia.apps.protector.applock.activity.MainActivity;
import vn.prirovia.apps.protector.applock.model.SettingItem;
import vn.prirovia.apps.protector.applock.model.SettingType;
import vn.prirovia.apps.protector.applock.receiver.DeviceReceiver;
import vn.prirovia.apps.protector.applock.util.AppUtils;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsFragment fragment;

    SettingsItemClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any switch row flips its checkbox first. Cases 0 and 1, and the removal branch of case
        // 2, then set it again from the stored or actual state, so the row and the preference end
        // up in agreement.
        if (((SettingItem) fragment.settingItems.get(position)).getType() == SettingType.HAS_SWITCH) {
            boolean oldValue = ((SettingItem) fragment.settingItems.get(position)).isChecked();
            ((SettingItem) fragment.settingItems.get(position)).setChecked(!oldValue);
        }

        switch (position) {
            case 0: {
                // Reads the current flag and writes its negation. For example, stored false
                // becomes true, the row is checked and updateLockStatus(true) is called. That cast
                // requires the fragment's context to be a MainActivity, or it throws
                // ClassCastException.
                boolean enable_app_lock = AppUtils.getBoolean(fragment.context,
                        "vn.prirovia.apps.protector.applock_preferences",
                        "vn.prirovia.apps.protector.applock.settings.enable_app_lock");

                AppUtils.putBoolean(fragment.context,
                        "vn.prirovia.apps.protector.applock_preferences",
                        "vn.prirovia.apps.protector.applock.settings.enable_app_lock",
                        !enable_app_lock);

                ((SettingItem) fragment.settingItems.get(position)).setChecked(!enable_app_lock);

                ((MainActivity) fragment.context).updateLockStatus(!enable_app_lock);
                break;
            }
            case 1: {
                // Same read, negate and write toggle as row 0, but with no activity callback
                // afterwards.
                boolean vibration_feedback = AppUtils.getBoolean(fragment.context,
                        "vn.prirovia.apps.protector.applock_preferences",
                        "vn.prirovia.apps.protector.applock.settings.vibration_feedback");

                AppUtils.putBoolean(fragment.context,
                        "vn.prirovia.apps.protector.applock_preferences",
                        "vn.prirovia.apps.protector.applock.settings.vibration_feedback",
                        !vibration_feedback);

                ((SettingItem) fragment.settingItems.get(1)).setChecked(!vibration_feedback);


                break;
            }
            case 2: {
                // The admin component is DeviceReceiver, and its active state, not the row's
                // checkbox, decides which branch runs.
                ComponentName deviceAdmin = new ComponentName(fragment.getActivity(), DeviceReceiver.class);
                if (fragment.devicePolicyManager.isAdminActive(deviceAdmin)) {
                    // Removal is done directly here, so the stored admin flag and the row are
                    // cleared in the same step.
                    fragment.devicePolicyManager.removeActiveAdmin(deviceAdmin);
                    AppUtils.putBoolean(fragment.context,
                            "vn.prirovia.apps.protector.applock_preferences",
                            "vn.prirovia.apps.protector.applock.settings.admin_permission",
                            false);
                    ((SettingItem) fragment.settingItems.get(2)).setChecked(false);
                } else {
                    // Activation needs the user's consent on the system screen. The result returns
                    // to the fragment under request code 1001, and no preference is written in
                    // this branch.
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
                    fragment.startActivityForResult(intent, 1001);
                }
                break;
            }
            case 3: {
                // Row 3 only launches a screen; no preference or checkbox changes here.
                Intent intent2 = new Intent(fragment.context, LockActivity.class);
                intent2.putExtra("vn.prirovia.apps.protector.applock.action", 1);
                fragment.startActivity(intent2);
                break;
            }
        }
        // This redraw runs for every position, including ones no case handles, so the provisional
        // switch flip above is shown as well.
        fragment.adapter.notifyDataSetChanged();
    }
}
