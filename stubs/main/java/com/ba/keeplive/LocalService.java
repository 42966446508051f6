// Replacement for the keeplive library (com.ba.keeplive): the foreground service that holds the
// keep-alive work started by KeepLive.startWork.
package com.ba.keeplive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ba.keeplive.config.ForegroundNotification;

public class LocalService extends Service {
    static final String CHANNEL_ID = "keeplive";
    static final int NOTIFICATION_ID = 13691;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ForegroundNotification config = KeepLive.foregroundNotification;
        if (config == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The notification gets no tap action here, so the click listener given to KeepLive is
        // never called.
        Notification notification = builder.setContentTitle(config.getTitle())
                .setContentText(config.getDescription())
                .setSmallIcon(config.getIconRes())
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        if (KeepLive.keepLiveService != null) {
            KeepLive.keepLiveService.onWorking();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (KeepLive.keepLiveService != null) {
            KeepLive.keepLiveService.onStop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
