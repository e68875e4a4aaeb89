package vn.prirovia.apps.protector.applock.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.bd;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.activity.LockActivity;
import vn.prirovia.apps.protector.applock.utils.AppUtils;

public class AppInstallReceiver extends BroadcastReceiver {
    private Context context;
    private String packageName;

    public void showInstallNotification() {
        Intent resultIntent = new Intent(context, LockActivity.class);
        resultIntent.putExtra("vn.prirovia.apps.protector.applock.action", 2);
        resultIntent.putExtra("package", this.packageName);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentText = context.getString(R.string.notifi_content_lock_new_app);

        ApplicationInfo app = AppUtils.getApplicationInfo(context, packageName);
        if (app != null) {
            contentText = contentText + " " + app.loadLabel(context.getPackageManager()).toString();
        }

        bd mBuilder = new bd(context)
                .a(R.drawable.ic_launcher)
                .c(context.getString(R.string.notifi_title_new_app_install))
                .a(context.getString(R.string.notifi_title_new_app_install))
                .b(contentText)
                .a(R.mipmap.lock_icon, context.getString(R.string.btn_lock), resultPendingIntent)
                .a(resultPendingIntent)
                .a(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.a());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (AppUtils.getBooleanPreference(context, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.notification_lock_new_app")) {
            String data = intent.getDataString();
            if (data != null && data.indexOf("package:") != -1) {
                this.packageName = data.trim().replace("package:", "");
                showInstallNotification();
            }
        }
    }
}
