/*
 * Posts a status-bar notification with a fixed ticker text, title, message and icon; tapping it
 * opens the given activity class.
 */
package com.baidu.addressugc.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    static final int MSG_WRITE_LINE = 21;

    public <T> void showEasyNotification(final Context context, final int iconResId,
            final String title, final String message, Class<T> cls) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        Intent notifyIntent = new Intent();
        notifyIntent.setClass(context, cls);

        // Request code and flags are both 0, so each call gets a PendingIntent for the given
        // activity class.
        PendingIntent appIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
        mBuilder.setSmallIcon(iconResId);
        mBuilder.setTicker("微任务提醒");
        mBuilder.setContentText(message);
        mBuilder.setContentTitle(title);
        mBuilder.setDefaults(MSG_WRITE_LINE);
        mBuilder.setContentIntent(appIntent);
        final Notification notification = mBuilder.build();

        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 100, so a new notification replaces any earlier one still showing.
        mgr.notify(100, notification);
    }
}
