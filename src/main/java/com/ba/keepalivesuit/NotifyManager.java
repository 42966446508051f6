/*
 * Posts a notification under a given id that the user cannot swipe away, first creating its
 * low-importance channel on Android 8 and later. The same id later cancels it.
 */
package com.ba.keepalivesuit;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * An ongoing notification on its own channel, shown and cancelled by its id.
 */
public class NotifyManager {

    public static void showNotifyOngoing(Context context, String channelId, String channelName, int id,
                                         String ticker, String title, String text) {
        NotificationManager manager = manager(context, channelId, channelName);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ba_keepalive_icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setAutoCancel(false);
        // Posting again with the same id replaces the shown notification rather than adding a
        // second one.
        manager.notify(id, builder.build());
    }

    /**
     * Cancels by id alone; channelId and channelName are not read.
     */
    public static void cancelNotifyOngoing(Context context, String channelId, String channelName, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private static NotificationManager manager(Context context, String channelId, String channelName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. This runs on every show, which is harmless because
        // creating a channel with an existing id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }
}
