/*
 * Runs a companion foreground service that binds to BumblebeeService and starts it again when the
 * binding drops. onCreate first lets BaseService register a channel under this class's own id and
 * name, and then binds. Once connected, it calls the remote onFinishBind. The remote side can in
 * turn call this service's binder to put it in the foreground with a notification id of its
 * choosing.
 */
package com.realsil.sdk.bbpro;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import com.realsil.sdk.core.logger.ZLogger;

public class BumblebeeGuardService extends BaseService {

    private static final String TAG = "BumblebeeGuardService";
    /**
     * Set by startBind and cleared in onDestroy; a non-null value means a binding is registered
     * and must be released.
     */
    private ServiceConnection mInnerConnection;
    private static final String BUMBLEBEE_SERVICE_NAME = "com.realsil.sdk.bbpro.BumblebeeService";

    @Override
    public void onCreate() {
        super.onCreate();

        startBind();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Goes to the foreground on every start command under id 1111, then returns BaseService's
        // sticky result.
        startForeground(getNotificationId(), buildNotification(mContext));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created once on the first bind and reused for later binds. BaseService.onBind, which
        // only returns mBinder, is not called here.
        if (null == mBinder) {
            mBinder = new GuardBinder();
        }
        return mBinder;
    }

    private class GuardBinder extends IBumblebeeGuardService.Stub {

        @Override
        public void onFinishBind(int notificationId) {
            ZLogger.d("startForeground:" + notificationId);
            // The caller chooses the notification id, so it can differ from getNotificationId.
            startForeground(notificationId, buildNotification(mContext));
        }
    }

    @Override
    public void onDestroy() {
        if (null != mInnerConnection) {
            // Unbinds before super.onDestroy so the connection is released while the service is
            // still alive.
            unbindService(mInnerConnection);
            mInnerConnection = null;
        }

        super.onDestroy();
    }

    private void startBind() {
        mInnerConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                ZLogger.d("disconnected, restart BumblebeeService");

                // The action string is resolved to an explicit intent, as Android requires for
                // starting services. startForegroundService expects the started service to call
                // startForeground soon after.
                Intent innerService = new Intent(BUMBLEBEE_SERVICE_NAME);
                innerService = getExplicitIntent(getApplicationContext(), innerService);
                ContextCompat.startForegroundService(mContext, innerService);
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                ZLogger.d("guard: " + name.getClassName());
                IBumblebee remoteService = IBumblebee.Stub.asInterface(service);
                try {
                    /**
                     * 将连接便签递给服务
                     * */
                    remoteService.onFinishBind();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        Intent innerService = new Intent(BUMBLEBEE_SERVICE_NAME);
        innerService = getExplicitIntent(getApplicationContext(), innerService);
        // BIND_AUTO_CREATE creates BumblebeeService if it is not running, so binding also starts
        // it.
        bindService(innerService, mInnerConnection, BIND_AUTO_CREATE);
    }

    @Override
    public String getChannelId() {
        return TAG;
    }

    @Override
    public String getChannelName() {
        return TAG;
    }

    @Override
    public int getNotificationId() {
        return 1111;
    }
}
