/*
 * Reacts to a package broadcast by posting a notification that offers to lock the newly installed
 * app, but only when the lock-new-app preference is on. onReceive stores the context and the
 * package name from the intent data in fields, then calls showInstallNotification, which reads
 * both, so that method depends on onReceive having run first. Tapping the notification or its lock
 * action opens LockActivity with action code 2 and the package name as extras.
 */
package vn.prirovia.apps.protector.applock.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.NotificationCompat;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.activity.LockActivity;
import vn.prirovia.apps.protector.applock.util.AppUtils;

public class AppInstallReceiver extends BroadcastReceiver {
    /**
     * Set in onReceive; showInstallNotification dereferences it, so calling that method on an
     * instance that has not received a broadcast throws.
     */
    private Context context;
    private String packageName;

    public void showInstallNotification() {
        Intent resultIntent = new Intent(context, LockActivity.class);
        resultIntent.putExtra("vn.prirovia.apps.protector.applock.action", 2);
        resultIntent.putExtra("package", this.packageName);
        // With FLAG_UPDATE_CURRENT and request code 0, a later install replaces the extras of the
        // existing pending intent, so the notification's action targets the latest package.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentText = context.getString(R.string.notifi_content_lock_new_app);

        // If the package cannot be resolved, the text is shown without an app label.
        ApplicationInfo app = AppUtils.getApplicationInfo(context, packageName);
        if (app != null) {
            contentText = contentText + " " + app.loadLabel(context.getPackageManager()).toString();
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(context.getString(R.string.notifi_title_new_app_install))
                .setContentTitle(context.getString(R.string.notifi_title_new_app_install))
                .setContentText(contentText)
                .addAction(R.mipmap.lock_icon, context.getString(R.string.btn_lock), resultPendingIntent)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is always 0, each new install notification replaces the previous one
        // instead of stacking.
        mNotificationManager.notify(0, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (AppUtils.getBoolean(context, "vn.prirovia.apps.protector.applock_preferences",
                "vn.prirovia.apps.protector.applock.notification_lock_new_app")) {
            String data = intent.getDataString();
            if (data != null && data.indexOf("package:") != -1) {
                // Data looks like "package:com.example.app"; removing the scheme leaves
                // "com.example.app".
                this.packageName = data.trim().replace("package:", "");
                showInstallNotification();
            }
        }
    }
}
