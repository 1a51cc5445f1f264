// Stand-in for com.umeng.message.UmengMessageHandler of the Umeng push SDK (not served by any
// registry): by default a pushed notification is shown as a plain system notification.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int nextId = 1;

    public void handleMessage(Context context, UMessage msg) {
        // Any other display type, such as "custom", is dropped here; the Umeng SDK's handler
        // instead passes a custom message on to its dealWithCustomMessage method, which this stub
        // does not have.
        if (!"notification".equals(msg.display_type)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true);
        manager.notify(nextId++, builder.build());
    }
}
