package vn.prirovia.apps.protector.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MainActivity while it is resumed; its filter names no action, so nothing arrives.
 */
class MainReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
