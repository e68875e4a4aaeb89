package vn.prirovia.apps.protector.applock.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component that the settings screen asks the user to enable.
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
