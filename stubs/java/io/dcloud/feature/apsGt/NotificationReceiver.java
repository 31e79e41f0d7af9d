// Stand-in for DCloud's GeTui push plug-in NotificationReceiver (not served by any registry): shows a push
// as a notification; tapping it hands the message to the app's push service (action
// <package>.__CLILK_NOTIFICATION, as JOYPush names it) with extras pushMsg, taskId and fromType 1 (a GeTui click).
package io.dcloud.feature.apsGt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        sOnReceiver(context, intent);
    }

    public static void sOnReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || !action.endsWith("__CREATE_NOTIFICATION")) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Intent click = new Intent(context.getPackageName() + ".__CLILK_NOTIFICATION");
        click.setPackage(context.getPackageName());
        click.putExtra("pushMsg", extras.getString("payload"));
        click.putExtra("taskId", extras.getString("taskId"));
        click.putExtra("fromType", 1);
        int nId = extras.getInt("nId");
        PendingIntent pending = PendingIntent.getService(context, nId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(extras.getString("title"))
                .setContentText(extras.getString("content"))
                .setContentIntent(pending)
                .setAutoCancel(true);
        long when = extras.getLong("when");
        if (when > 0) {
            builder.setWhen(when);
        }
        nm.notify(nId, builder.build());
    }
}
