/*
 * Keeps the SDK's background service alive. onStartCommand puts this service in the foreground
 * with a notification, then schedules a periodic job that points back at this same class. Each
 * time that job starts or is stopped, the service looks in the running process list for
 * BumblebeeService's process name; if it is missing, it asks the BeeProManager singleton to start
 * the service. getChannelId gives the same id to the notification channel and to the notification
 * builder, which ties the two together.
 */
package com.realsil.sdk.bbpro;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.realsil.sdk.core.logger.ZLogger;

import java.util.List;

public class JobHandlerService extends JobService
{
    private static final String TAG = "JobHandlerService";
    private JobScheduler mJobScheduler;
    @Override
    public int onStartCommand ( Intent intent, int flags, int startId ) {
        ZLogger.d(TAG + "  onStartCommand");
        /*
        * 显示前台服务通知
        * */
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification must name an existing channel, so the channel is
        // created before startForeground; IMPORTANCE_NONE keeps it silent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getChannelId(), getChannelName(), NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Uses the fixed id from getNotificationId; a later startForeground call with the same id
        // updates this notification instead of adding another.
        startForeground(getNotificationId (), buildNotification(this));
        /*
        * 开启定时Job
        * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            // One job id for every start command: scheduling an id already in use replaces that
            // job, so starts don't pile up jobs.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), JobHandlerService.class.getName()));
            // The interval is in milliseconds: 2 * 60 * 1000 = 120000, which is two minutes.
            builder.setPeriodic(2 * 60 * 1000);
            builder.setRequiresCharging(true);//是否需要充电
            builder.setRequiresDeviceIdle(true);//设备是否空闲
            // A persisted job is kept by the system across device reboots.
            builder.setPersisted(true);
            // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value of zero or
            // below is logged as a failure.
            if (mJobScheduler.schedule(builder.build()) <= 0){
                ZLogger.w(TAG+"  工作失败" );
            }else{
                ZLogger.i(TAG+"  工作成功" );
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // setup again.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob ( JobParameters params ) {
        ZLogger.d(TAG+"  服务启动" );
        if (!isServiceRunning (BumblebeeService.BUMBLEBEE_SERVICE_NAME)){
            init_Aps ();
        }
        // Returning false tells the scheduler the work finished here, so jobFinished is never
        // called for this job.
        return false;
    }

    @Override
    public boolean onStopJob( JobParameters params ) {
        if (!isServiceRunning (BumblebeeService.BUMBLEBEE_SERVICE_NAME)){
            init_Aps ();
        }
        // Returning true asks the scheduler to reschedule the job that was stopped.
        return true;
    }


    private void init_Aps () {
        BeeProManager beeProManager = BeeProManager.getInstance (this);
        beeProManager.startService ();
    }
    /**
     * Compares each running app process name with the identifier by exact string match, scanning
     * the whole list without stopping early. Returns false when the ActivityManager service is
     * unavailable.
     */
    public boolean isServiceRunning (String indentifier) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if(am == null){
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> services = am.getRunningAppProcesses();
        boolean isRunning = false;
        for (ActivityManager.RunningAppProcessInfo info: services) {
            System.out.println(info.processName);
            if (info.processName.equals(indentifier)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Build and return this foreground notification
     *
     * @param context
     * @return the foreground notification
     */
    public Notification buildNotification(Context context)
    {
        Notification notification = null;
        // Below Jelly Bean, a bare Notification with no content is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            // From O on, the builder takes the channel id created in onStartCommand; earlier
            // versions use the constructor without a channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(getApplicationContext(), getChannelId());
                builder.setContentText("GuardService")
                        .setWhen(System.currentTimeMillis());
                notification = builder.build();
            }else {
                Notification.Builder builder = new Notification.Builder(getApplicationContext());
                builder.setContentText("GuardService")
                        .setWhen(System.currentTimeMillis());
                notification = builder.build();
            }
        }
        else
        {
            notification = new Notification();
        }

        return notification;
    }

    public String getChannelId() {
        return "JobHandlerService";
    }

    public String getChannelName() {
        return "JobHandlerService";
    }

    /**
     * @return 前台通知的ID
     */
    public int getNotificationId() {
        return 1111;
    }
}
