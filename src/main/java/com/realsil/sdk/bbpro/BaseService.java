/*
 * Provides a base for a bound, sticky Android service that keeps itself alive by moving to the
 * foreground when its clients go away. onCreate registers a notification channel named by the
 * overridable getChannelId and getChannelName. onBind hands out mBinder, which subclasses must
 * fill, and onUnbind promotes the service to the foreground unless a configuration change is in
 * progress. Subclasses can also post their own foreground notification through showNotification or
 * buildNotification, all under the id from getNotificationId. The static getExplicitIntent turns
 * an action-only Intent into one that names a single resolved service.
 */
package com.realsil.sdk.bbpro;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.realsil.sdk.core.logger.ZLogger;

import java.util.List;

public abstract class BaseService extends Service {
    private static final String CHANNEL_NAME = "BBpro Background Service";
    public static final String CHANNEL_ID = "channel_01";
    private static final int NOTIFICATION_ID = 1230;

    protected Context mContext;
    protected IBinder mBinder;
    protected PendingIntent mPendingIntent;

    /**
     * True between a configuration change and the next bind or rebind. While it is set, onUnbind
     * skips going to the foreground, so a client that unbinds only to rebind after a rotation does
     * not trigger it.
     */
    private boolean mChangingConfiguration = false;
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Kept so subclasses and the notification builders have a Context; it is the service
        // itself.
        mContext = this;
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Because getChannelId and getChannelName can be
        // overridden, the channel is created with a subclass's values, and that subclass's
        // notifications must use the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel =
                    new NotificationChannel(getChannelId(), getChannelName(), NotificationManager.IMPORTANCE_NONE);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZLogger.v("onStartCommand++, startId=" + startId);
        // START_STICKY asks the system to recreate the service after killing its process; the
        // intent may then be null, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mChangingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        ZLogger.d("in onBind()");
        // A new binding ends any configuration change in progress, so a later unbind is treated as
        // a real departure.
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        ZLogger.w("in onRebind()");
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ZLogger.w("Last client unbound from service");
        // The framework calls onUnbind only after every client has unbound. Going to the
        // foreground then makes the system less likely to kill the service while nobody is bound.
        if (!mChangingConfiguration) {
            ZLogger.w("Starting foreground service");
            ZLogger.w("startForeground:" + getNotificationId());

            startForeground(getNotificationId(),
                    getNotification(
                            getString(R.string.app_name),
                            getString(R.string.app_name) + " is running"));
        }
        return true; // Ensures onRebind() is called when a client rebound.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes whichever foreground notification is showing, whether it came from onUnbind or
        // from showNotification.
        stopForeground(true);
    }

    /**
     * @param title        notification title
     * @param text         notification text
     * @param mainActivity component of the activity opened from the notification
     */
    public void showNotification(String title, String text, ComponentName mainActivity) {
        // The intent names only mainActivity and is wrapped with request code 0. The launcher icon
        // is used as both the large and the small icon.
        Intent notificationIntent = new Intent();
        notificationIntent.setComponent(mainActivity);
        showNotification(title, text, PendingIntent
                .getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE), R.mipmap.ic_launcher, R.mipmap.ic_launcher);
    }

    @SuppressLint("NewApi")
    public void showNotification(String title,
                                 String text, PendingIntent pendingIntent, int largeIconId, int smallIconId) {
        // Stored so subclasses can reuse the click action. A null pendingIntent is stored too, and
        // it simply leaves the notification without a content intent.
        mPendingIntent = pendingIntent;

        Notification mNotification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new Notification.Builder(getApplicationContext(), getChannelId());
            } else {
                mBuilder = new Notification.Builder(getApplicationContext());
            }

            if (pendingIntent != null) {
                mBuilder.setContentIntent(pendingIntent);
            }

            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), largeIconId))
                    .setContentTitle(title)
                    .setSmallIcon(smallIconId)
                    .setContentText(text)
                    .setWhen(System.currentTimeMillis());

            mNotification = mBuilder.build();
        } else { // set dummy notification
            mNotification = new Notification();
        }


        if (mNotification != null) {
            ZLogger.v("startForeground:" + getNotificationId());
            // Uses getNotificationId, so each call replaces the notification posted by onUnbind or
            // by an earlier call instead of adding another one.
            startForeground(getNotificationId(), mNotification);
        }
    }

    /**
     * Builds the ongoing, high-priority notification used by onUnbind. The channel id is set only
     * on O and later, matching the channel registered in onCreate.
     */
    private Notification getNotification(String title, String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentText(text)
                .setContentTitle(title)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis());

        // Set the Channel ID for Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(getChannelId()); // Channel ID
        }

        return builder.build();
    }

    /**
     * Builds a minimal notification with fixed text and no title or icon, on the channel from
     * getChannelId.
     */
    @SuppressLint("NewApi")
    public Notification buildNotification(Context context) {
        Notification mNotification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new Notification.Builder(getApplicationContext(), getChannelId());
            } else {
                mBuilder = new Notification.Builder(getApplicationContext());
            }

            mBuilder.setContentText("GuardService")
                    .setWhen(System.currentTimeMillis());
            mNotification = mBuilder.build();
        } else {
            // set dummy notification
            mNotification = new Notification();
        }

        return mNotification;
    }


    /**
     * Matches by the runtime class name, so a subclass instance looks for its own entry. It
     * returns true only when that entry is flagged foreground, and false when the entry is absent
     * or running in the background.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo :
                activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (this.getClass().getName().equals(serviceInfo.service.getClassName())) {
                if (serviceInfo.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds an explicit copy of the given Intent using {@link Intent#setComponent(ComponentName)},
     * or returns null if not exactly one service matches it.
     */
    public static Intent getExplicitIntent(Context context, @NonNull Intent implicitIntent) {
        /*
         * Retrieve the service by using queryIntentServices() on the PackageManager. This method
         * returns all services that match the Intent. In this case, there should only be one,
         * and if there are multiple, this app does not know which one is authoritative.
         */
        PackageManager packageManager = context.getPackageManager();
        if (null == packageManager) {
            return null;
        }

        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(implicitIntent, 0);
        // Any number of matches other than one yields null. With zero matches there is no target,
        // and with two or more the right one cannot be chosen.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(new ComponentName(packageName, className));

        return explicitIntent;
    }

    /**
     * Subclasses override these three to get their own channel and notification id. onCreate reads
     * the channel values first, so overrides must not depend on state that the subclass sets later
     * in onCreate.
     */
    public String getChannelId() {
        return CHANNEL_ID;
    }

    public String getChannelName() {
        return CHANNEL_NAME;
    }

    public int getNotificationId() {
        return NOTIFICATION_ID;
    }
}
