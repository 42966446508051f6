/*
 * Runs as an Android service that keeps Bluetooth links to an audio device and exposes them to
 * clients through an AIDL binder. onCreate starts a background handler thread, builds the binder,
 * starts an SPP listener thread and binds a guard service. A link can start from auto-connect on
 * start, from a binder call or from a socket the SPP listener accepts. All three paths go through
 * startConnect, which creates one ApplicationLayer per connection type. Each layer reports back
 * through mApplicationLayerCallback, which updates the shared connectState/lastConnectState pair
 * and stores the layer in mApplicationLayerMap only once it reports state 512. Command methods
 * look up that map, return 32 when no layer is stored and 0 once the request is handed over;
 * device replies are cached in DeviceInfo or mEqParams and then fanned out to every registered
 * IBumblebeeCallback.
 */
package com.realsil.sdk.bbpro;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.realsil.sdk.bbpro.applicationlayer.ApplicationLayer;
import com.realsil.sdk.bbpro.applicationlayer.ApplicationLayerCallback;
import com.realsil.sdk.bbpro.core.protocol.params.Parameters;
import com.realsil.sdk.bbpro.model.AudioEq;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.model.EqParams;
import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service used to communicate with bumblebee
 */
public class BumblebeeService extends BaseService {

    /**
     * The action is turned into an explicit intent by getExplicitIntent when the guard service is
     * bound; when that lookup yields null, binding is skipped and only a log line is written.
     */
    private static final String BUMBLEBEE_GUARD_SERVICE_NAME = "com.realsil.sdk.bbpro.BumblebeeGuardService";

    public static final String TAG = "BumblebeeService";
    private static final boolean D = true;

    public static final String BUMBLEBEE_SERVICE_NAME = "com.realsil.sdk.bbpro.BumblebeeService";
    /**
     * onDestroy broadcasts this action as its very last step, after every link and the SPP
     * listener have been told to stop.
     */
    public static final String ACTION_KEEP_ALIVE = "com.realsil.sdk.action.KEEP_ALIVE";

    /**
     * MSG_CONNECT_DEVICE is the only message the handler acts on: it runs autoConnectDevice on the
     * background thread rather than the main thread. Any other message is only logged.
     */
    private static final int MSG_CONNECT_DEVICE = 1;

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private BluetoothAdapter mBtAdapter;
    /**
     * Holds the device of the current or pending link. setDevice writes it from startConnect and
     * from the connection-state callback, and sets it back to null when a link drops to state 0.
     * It is returned by the binder's getRemoteDevice and sent with every onConnectionStateChanged
     * callback.
     */
    public BluetoothDevice mDevice;
    /**
     * Cache of values the device reports (names, LE address, battery, DSP status, command set
     * version). getDeviceInfo creates it lazily, and setDevice(null) replaces it with a fresh
     * object, so everything cached is lost when a link drops.
     */
    private DeviceInfo mDeviceInfo;
    private DspConfig mDspConfig;
    /**
     * Last DSP parameters decoded by onDspParamsReport. It stays null until one report parses
     * fully, and isEqSettingsEnabled reads it.
     */
    private EqParams mEqParams;

    /**
     * This field is static, so one value is shared by every instance in the process and outlives a
     * recreated service. onCreate and onStartCommand both read it, so configure has to run before
     * the service starts for its values to apply from the first start.
     */
    private static BeeProParams mBeeProParams;

    /**
     * Every access, including each fan-out loop, synchronizes on this list itself. A callback that
     * throws RemoteException is logged, and the loop goes on to the next one.
     */
    private ArrayList<IBumblebeeCallback> mCallbacks = new ArrayList<>();//回调列表
    /**
     * Keyed by connect type. A layer is put here only when it reports state 512, and removed by
     * disconnect() or when it reports state 0. isConnected and every command method test for
     * presence here, so a layer that is still connecting is not visible.
     */
    private Map<Integer, ApplicationLayer> mApplicationLayerMap = new ConcurrentHashMap<>();

    private SppServerThread sppServerThread = null;

    private ServiceConnection guardConnection;
    private IBumblebeeGuardService mGuardService;

    /**
     * Written by onCreate and onDestroy and read by startSppServerThread, which also runs from
     * connection callbacks on other threads; volatile makes the latest write visible there.
     */
    private volatile boolean isStop = false;
    /**
     * Read only in the state-0 branch of the connection callback. It is cleared both when a link
     * reaches 512 and when the reconnect branch uses it.
     */
    private boolean isNeedReconnect;
    /**
     * Every write to connectState first copies the old value here. The binder's
     * isConnectionStateChanged and the state logs compare the two values.
     */
    private int lastConnectState = 0;
    /**
     * The code writes 0 when a link drops, 256 when startConnect begins an attempt, 512 when a
     * link is stored or already present, 768 on disconnect, and otherwise the value the layer
     * reports. One value is shared by all connect types, so a 256 from one type blocks a new
     * attempt on every type.
     */
    private int connectState = 0;

    /**
     * Used to config BeeProParams
     */
    public static void configure(BeeProParams beeProParams) {
        // Replaces the static parameters. A running service picks up the new values the next time
        // getBeeProParams is called, for example on the next onStartCommand or
        // startSppServerThread.
        mBeeProParams = beeProParams;
    }

    public BeeProParams getBeeProParams() {
        // A default BeeProParams is created on first use when configure was never called, so this
        // getter does not return null.
        if (mBeeProParams == null) {
            mBeeProParams = new BeeProParams();
        }
        return mBeeProParams;
    }

    public DeviceInfo getDeviceInfo() {
        // This is created lazily like the params, so callbacks that write into it do not need a
        // null check.
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfo();
        }
        return mDeviceInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ZLogger.d(D, "onCreate");
        // getDefaultAdapter returns null on hardware without Bluetooth; autoConnectDevice checks
        // for that before using the adapter.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // The handler thread has to exist before onStartCommand posts MSG_CONNECT_DEVICE. Android
        // calls onCreate before onStartCommand, so this order holds.
        initHandlerThread();
        mBinder = new BumblebeeBind(this);
        // isStop is reset before the next line so that startSppServerThread is allowed to start
        // the listener in a fresh instance.
        isStop = false;
        startSppServerThread();
        startBindGuardService();
        startService(new Intent(this, JobHandlerService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        ZLogger.d("beeParams:" + getBeeProParams().toString());// BeeProParams mBeeProParams是一个静态变量，接这可以在别处通过 BumblebeeService.configure静态方法设置
        // A notification supplied in BeeProParams takes precedence. Otherwise frontService builds
        // a default one from the app name and the params' PendingIntent.
        if (getBeeProParams().getNotification() != null) {
            //利用BeeProParams
            startForeground(getNotificationId(), getBeeProParams().getNotification());
        } else {
            frontService(getBeeProParams().getPendingIntent());
        }

        // The service always enters the foreground first and then leaves it when foreground mode
        // is disabled. The true argument also removes the notification.
        if (!getBeeProParams().isForegroundEnabled()) {
            ZLogger.d("stopForeground");
            stopForeground(true);
        }

        if (getBeeProParams().isAutoConnectOnStart()) {
            ZLogger.d("AUTO_CONNECT_ON_START");// 任务启动后自动回连
            // Posting the message moves the connect attempt onto the handler thread. Each start
            // command with auto-connect enabled queues another attempt, and the attempts run one
            // after another on that thread.
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_CONNECT_DEVICE));
            }
        }

        ZLogger.d("onStartCommand--");

        return Service.START_STICKY;// if this service's process is killed while it is started (after returning from onStartCommand(Intent, int, int)), then leave it in the started state but don't retain this delivered intent. Later the system will try to re-create the service. Because it is in the started state, it will guarantee to call onStartCommand(Intent, int, int) after creating the new service instance; if there are not any pending start commands to be delivered to the service, it will be called with a null intent object, so you must take care to check for this.

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZLogger.i("BumblebeeServiceonDestroy()");
        // quit drops the messages still queued, so a pending auto-connect attempt never runs after
        // destruction.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        // closeAll removes every stored layer and asks each one to disconnect. The layers' state
        // callbacks can still arrive after this call returns.
        closeAll();
        // isStop is set first, so no later callback can restart the SPP server thread for this
        // instance.
        isStop = true;
        stopSppServerThread();

        ZLogger.i(D, "prepare to restart BumblebeeService when killed");
        sendBroadcast(new Intent(ACTION_KEEP_ALIVE));
    }

    /**
     * 初始化消息处理器
     */
    private void initHandlerThread() {
        mHandlerThread = new HandlerThread("BumbleBeeService-thread");
        mHandlerThread.start();
        // The handler is bound to the background thread's looper, so handleMessage runs there and
        // never on the main thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CONNECT_DEVICE:
                        autoConnectDevice();
                        break;
                    default:
                        ZLogger.d(D, "receive message : " + msg.what);
                        break;
                }
            }
        };
    }

    /**
     * 自动连接设备，主动回连机制
     */
    private synchronized void autoConnectDevice() {
        // When there is no adapter or Bluetooth is off, nothing is attempted and no retry is
        // scheduled.
        if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
            ZLogger.d(D, "bt not enabled");
            return;
        }

        // With no remembered device, candidates come from the devices BluetoothHelper reports as
        // connected on the A2DP profile.
        if (mDevice == null) {// 没主动连接则进入
            List<BluetoothDevice> devices = BluetoothHelper.getConnectedBluetoothDevices(BluetoothProfile.A2DP);
            if (devices != null && devices.size() > 0) {
                int responseCode = -1;
                for (BluetoothDevice device : devices) {
                    // Only devices that BeeProManager.isAudioDevice accepts are tried.
                    // startConnect returns 0 for every non-null device, even while an attempt is
                    // already in progress, so the loop ends at the first accepted device.
                    if (BeeProManager.isAudioDevice(device)) {// 连接第一个成功的audio设备
                        responseCode = startConnect(device, ConstantParam.TYPE_BR_EDR);
                        ZLogger.d("connect rsponseCode= " + responseCode);
                        if (responseCode == 0) {
                            break;
                        }
                    } else {
                        ZLogger.w("is not a audio device: " + device.toString());
                    }
                }
            } else {
                ZLogger.d("no connected device exist.");
            }
        } else {
            ZLogger.v("curDevice: " + mDevice.toString());
            // With a remembered device, a connect is started only from state 0. Any other state,
            // including 256 while an attempt is running, is only logged as already connected.
            if (connectState == 0) {
                int response = startConnect(mDevice, ConstantParam.TYPE_BR_EDR);
                ZLogger.d("connect rsponseCode= " + response);
            } else {
                ZLogger.v("already connected");
            }
        }
    }

    /**
     * If manifest,add {@link #BUMBLEBEE_GUARD_SERVICE_NAME}
     */
    private void startBindGuardService() {
        // onServiceDisconnected does nothing, so mGuardService keeps the last binder it received.
        guardConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IBumblebeeGuardService guardService =
                        IBumblebeeGuardService.Stub.asInterface(service);
                mGuardService = guardService;
                try {
                    // The guard service is given the same id (1112) that startForeground uses. A
                    // RemoteException is only printed.
                    guardService.onFinishBind(getNotificationId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        try {
            Intent intent = new Intent();
            intent.setAction(BUMBLEBEE_GUARD_SERVICE_NAME);
            //implicit intent start service model
            Intent eintent = getExplicitIntent(getApplicationContext(), intent);
            if (eintent != null) {
                // BIND_AUTO_CREATE makes the system create the guard service if it is not running
                // yet.
                this.bindService(eintent, guardConnection, Context.BIND_AUTO_CREATE);
            } else {
                ZLogger.d("not found explicit intent :" + BUMBLEBEE_GUARD_SERVICE_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
        }
    }

    public void startSppServerThread() {
        // This does nothing once onDestroy has run, or when the server is disabled in
        // BeeProParams. A failure to create or start the thread is only logged.
        if (!isStop && getBeeProParams().isServerEnabled()) {
            try {//SPP的ServerThread
                // mContext comes from BaseService. Each call creates a new thread object and
                // replaces the reference, so stopSppServerThread only reaches the most recent one.
                sppServerThread = new SppServerThread(mContext, mSppServerThreadCallback);
                sppServerThread.start();
            } catch (Exception e) {
                ZLogger.e(e.toString());
            }
        }
    }

    public void stopSppServerThread() {
        // Only the server thread stops: startSppServerThread, as after a disconnect, listens
        // again.
        if (sppServerThread != null) {
            // _stop is called on the last thread created. The reference is kept, so a later stop
            // call reaches the same object again.
            sppServerThread._stop();
        }
    }

    /**
     * BumblebeeService运行的前台服务
     *
     * @param intent PendingIntent
     */
    private void frontService(PendingIntent intent) {
        // The title and text use the app_name resource, and both icons use ic_launcher;
        // showNotification is inherited from BaseService.
        String text = getString(R.string.app_name) + " is running";
        showNotification(getString(R.string.app_name), text, intent, R.mipmap.ic_launcher, R.mipmap.ic_launcher);
    }

    public boolean isConnected(int connectType) {
        // This returns true only after the connection callback stored a layer at state 512. It is
        // false while an attempt is still running and right after disconnect removes the entry.
        return mApplicationLayerMap.get(connectType) != null;
    }

    public int startConnect(BluetoothDevice device, int connectType) {
        // Used by auto-connect and the binder. Passing a null socket leaves it to the
        // ApplicationLayer to open the connection itself.
        return startConnect(device, connectType, null);
    }

    /**
     * This method is synchronized on the service, as are autoConnectDevice, disconnect and
     * notifyConnectionStateChaned, so state changes from those paths do not interleave. The layer
     * created here stays outside mApplicationLayerMap until it reports state 512 through
     * mApplicationLayerCallback.
     */
    public synchronized int startConnect(BluetoothDevice device, int connectType, BluetoothSocket socket) {
        if (device != null) {
            if (mApplicationLayerMap.get(connectType) == null) {
                // connectState is shared across connect types, so while any attempt shows 256 a
                // new request is only logged. The method still returns 0 in that case.
                if (connectState == 256) {
                    ZLogger.d("is already in connecting...");
                } else {
                    // The state moves from whatever it was to 256. From idle this logs
                    // "state=0x0000 -> 0x0100".
                    lastConnectState = connectState;
                    connectState = 256;
                    ZLogger.d(D, "address=" + device.getAddress() + ", connectType=" + connectType);
                    ZLogger.d(String.format(Locale.US, "state=0x%04X -> 0x%04X",
                            lastConnectState,
                            connectState));
                    setDevice(device);
                    // A new layer is created for each attempt and wired to the shared callback. If
                    // the attempt fails, the callback reports state 0 and the layer is destroyed
                    // there.
                    ApplicationLayer applicationLayer =
                            new ApplicationLayer(BumblebeeService.this,
                                    connectType, mApplicationLayerCallback);

                    // The socket is null when the two-argument overload is used, and it is the
                    // accepted socket when the SPP listener callback calls this.
                    applicationLayer.connect(device, socket);
                }
                return 0;
            } else {
                ZLogger.d(D, "address=" + device.getAddress() + " already connected");
                // A layer already exists for this type, so no new one is created. The state is set
                // to 512, the device is replaced by the argument, and the callbacks are notified
                // again.
                lastConnectState = connectState;
                connectState = 512;
                setDevice(device);
                notifyConnectionStateChaned(connectType);
            }
            return 0;
        } else {
            // A null device returns 48 and leaves the state and the map untouched.
            return 48;
        }

    }

    public void closeAll() {
        // 回调ApplicationLayer.disconnect()
        if (mApplicationLayerMap != null) {// Map<Integer, ApplicationLayer> mApplicationLayerMap 各种连接方式的集合
            // disconnect() removes entries, so iterate over a copy of the keys
            for (Integer key : new ArrayList<>(mApplicationLayerMap.keySet())) {
                // Each key goes through disconnect, so each stored layer sets the state to 768 and
                // is removed before it is told to disconnect.
                disconnect(key);
            }
        }

    }

    /**
     * Always returns 0, whether or not a layer was stored. The final state 0 arrives later through
     * the connection callback of the layer being closed.
     */
    public synchronized int disconnect(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer != null) {
            lastConnectState = connectState;
            connectState = 768;
            ZLogger.d(D, "connectType=" + connectType);
            // The entry is removed before disconnect is called, so isConnected and the command
            // methods treat the link as gone at once. The later state-0 callback then removes an
            // entry that is already absent, which has no effect.
            mApplicationLayerMap.remove(connectType);
            applicationLayer.disconnect();
        } else {
            ZLogger.w("connection already disconnected");
            // No layer is stored for this type: the state is left as it is, but registered
            // callbacks receive the current state again.
            notifyConnectionStateChaned(connectType);
        }

        return 0;
    }

    public int getStatus(int connectType, byte statusId) {
        // Every command method below follows this pattern: look up the layer for the connect type,
        // return 32 without sending anything when none is stored, or hand the request to the layer
        // and return 0 at once. A return of 0 means only that the layer took the request; the
        // device's answer comes later through mApplicationLayerCallback and is forwarded to the
        // IBumblebeeCallbacks.
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getStatus(statusId);
            return 0;
        }
    }

    public int getName(int connectType, byte namedId) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getName(namedId);
            return 0;
        }
    }

    public int getLeAddr(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getLeAddr();
            return 0;
        }
    }

    public int changeDeviceName(int connectType, byte nameType, String deviceName) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            // The name type and the new name are passed to the layer unchanged; no length or
            // emptiness check happens here.
            applicationLayer.changeDeviceName(nameType, deviceName);
            return 0;
        }
    }

    public int getLanguage(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getLanguage();
            return 0;
        }
    }

    public int reqCmdSetVersion(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.reqCmdSetVersion();
            return 0;
        }
    }

    public int setTtsConnected(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.setTtsConnected();
            return 0;
        }
    }

    public int toggleDspPassthrough(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.toggleDspPassthrough();
            return 0;
        }
    }

    public int changeRwsChannelSetting(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.changeRwsChannelSetting();
            return 0;
        }
    }

    public int triggerBleAdvertising(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.triggerBleAdvertising();
            return 0;
        }
    }

    public int updateIndicator(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("not connect");
            return 32;
        } else {
            applicationLayer.updateIndicator();
            return 0;
        }
    }

    public int setLanguage(int connectType, byte language) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            // The caller's language index is converted with the current command set version before
            // it is sent. For example, with version 0, local index 2 is sent as 1; with any other
            // version it is sent as 2.
            applicationLayer.setLanguage(convertLocalLang2Server(language));
            return 0;
        }
    }

    public int setTtsLanguage(int connectType, byte language) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            // Unlike setLanguage, this index is sent without conversion. onReceiveReportLan calls
            // it with an index that has already been converted to the local numbering.
            applicationLayer.setTtsLanguage(language);
            return 0;
        }
    }

    public int setVolumeDown(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.setVolumeDown();
            return 0;
        }
    }

    public int setVolumeUp(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.setVolumeUp();
            return 0;
        }
    }

    public int getDspParams(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getDspParams();
            return 0;
        }
    }

    public int setDspAudioEQ(int connectType, byte sampleRate, byte[] eqData) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            // The sample rate is logged as two hex digits. The EQ bytes go to the layer
            // unvalidated, so their length and content are the caller's responsibility.
            ZLogger.d(String.format(Locale.US, "eqSampleRate=0x%02x", sampleRate));
            applicationLayer.setDspAudioEQ(sampleRate, eqData);
            return 0;
        }
    }

    public int syncDspAudioEQ(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            ZLogger.d("syncDspAudioEQ, connectType=" + connectType);
            return 0;
        }
    }

    public int getDspAudioEQ(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getDspAudioEQ();
            return 0;
        }
    }

    public int clearDspAudioEQ(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.clearDspAudioEQ();
            return 0;
        }
    }

    public int sendATone(int connectType, int toneIndex) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            ZLogger.d("sendATone");
            applicationLayer.sendATone(toneIndex);
            return 0;
        }
    }

    public boolean isEqSettingsEnabled() {
        // DSP status comes from the last onDspIdle report stored in DeviceInfo. Status 4 enables
        // EQ settings on its own, whatever the DSP parameters say.
        byte dspStatus = getDeviceInfo().getDspStatus();
        if (4 == dspStatus) {
            ZLogger.d("DSP_STATUS_ACTION_A2DP_DECODE");
            return true;
        }
        // No DSP parameters have been decoded yet, so EQ settings are reported as disabled.
        if (mEqParams == null) {
            ZLogger.d("mEqParams == null");
            return false;
        }

        ZLogger.d(mEqParams.toString());
        // Otherwise the last DSP parameter report must show scenario 0 and sample rate 3 or 4. For
        // example, scenario 0 with rate 4 gives true, scenario 0 with rate 2 gives false, and
        // scenario 1 with rate 3 gives false.
        if (mEqParams.getScenario() != 0) {
            return false;
        } else {
            if (mEqParams.getSampleRate() == 3
                    || mEqParams.getSampleRate() == 4) {
                return true;
            } else {
                return false;
            }
        }
    }

    public int getAudioEqSettingIndex(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getAudioEqSettingIndex();
            return 0;
        }
    }

    public int setAudioEqSettingIndex(int connectType, int index) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("not connect");
            return 32;
        } else {
            applicationLayer.setAudioEqSettingIndex(index);
            return 0;
        }
    }

    public int getOtaDeviceInfo(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getOtaDeviceInfo();
            return 0;
        }
    }

    public int getFuncationIndicator(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            // Unlike the other commands, a missing layer returns 0 instead of 32, and a stored
            // layer's value is returned directly. A result of 0 therefore cannot tell "not
            // connected" apart from an indicator value of 0.
            return 0;
        } else {
            return applicationLayer.getFuncationIndicator();
        }
    }

    public int setVibratorEnable(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.setVibratorEnable();
            return 0;
        }
    }

    public int setVibratorDisable(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.setVibratorDisable();
            return 0;
        }
    }

    public int toggleVibratorAndVp(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.toggleVibratorAndVp();
            return 0;
        }
    }

    public int getVibratorStatus(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getVibratorStatus();
            return 0;
        }
    }

    public int setVibratorMode(int connectType, int onTime, int offTime, int onCount) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            // The on time, off time and on count are passed to the layer unchanged, without range
            // checks.
            applicationLayer.setVibratorMode(onTime, offTime, onCount);
            return 0;
        }
    }

    public int stopVibration(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.stopVibration();
            return 0;
        }
    }

    public int checkVibration(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.checkVibration();
            return 0;
        }
    }

    public int getVibratorModeParameters(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getVibratorModeParameters();
            return 0;
        }
    }

    public int setMfb(int connectType, byte status) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.setMfb(status);
            return 0;
        }
    }

    public int getMfbSettings(int connectType) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            applicationLayer.getMfbSettings();
            return 0;
        }
    }

    public int sendCommand(int connectType, byte[] data) {
        ApplicationLayer applicationLayer = mApplicationLayerMap.get(connectType);
        if (applicationLayer == null) {
            ZLogger.w("isConnected=false, connectType=" + connectType);
            return 32;
        } else {
            // Raw command bytes go to the layer untouched; the binder exposes this as
            // sendUserCommand.
            applicationLayer.sendCommand(data);
            return 0;
        }
    }

    /**
     * Binder of BumblebeeService
     */
    private class BumblebeeBind extends IBumblebee.Stub implements IBinder {

        /**
         * The service this binder forwards to; onCreate passes the service itself.
         */
        private BumblebeeService mService;

        BumblebeeBind(BumblebeeService service) {
            mService = service;
        }

        private BumblebeeService getService() {
            if (mService != null) {
                return mService;
            } else {
                return null;
            }
        }

        @Override
        public void onFinishBind() {
            ZLogger.d("onFinishBind");
        }

        @Override
        public void registerCallback(String packageName, IBumblebeeCallback callback) {
            // Null callbacks are ignored, and the contains check keeps an already registered
            // callback object from being added twice.
            if (callback != null) {
                synchronized (mCallbacks) {
                    if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
                    ZLogger.w("mCallbacks's size=" + mCallbacks.size());
                }
            }

        }

        @Override
        public void unregisterCallback(String packageName, IBumblebeeCallback callback) {
            if (callback != null) {
                synchronized (mCallbacks) {
                    // Removing a callback that is not in the list leaves the list unchanged.
                    mCallbacks.remove(callback);
                    ZLogger.w("mCallbacks's size=" + mCallbacks.size());
                }
            }
        }

        @Override
        public boolean isConnected(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return false;
            } else {
                return service.isConnected(connectType);
            }
        }

        @Override
        public int startConnect(BluetoothDevice device, int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                // Binder methods return 16 when there is no service. This is distinct from 32,
                // which the service returns when no layer is stored, and 48, which startConnect
                // returns for a null device.
                return 16;
            } else {
                return service.startConnect(device, connectType);
            }
        }

        @Override
        public BluetoothDevice getRemoteDevice() {
            // The field is read directly, without the service lock, and is null whenever no link
            // is pending or active.
            return mDevice;
        }

        @Override
        public DeviceInfo getDeviceInfo(int connectType) {
            // The connect type is not used. The field is returned as it is, which is null until
            // getDeviceInfo() or setDevice(null) has created one.
            return mDeviceInfo;
        }

        @Override
        public int getConnectState() {
            return connectState;
        }

        @Override
        public int getLastConnectState() throws RemoteException {
            return lastConnectState;
        }

        @Override
        public boolean isConnectionStateChanged() throws RemoteException {
            // True when the last write changed the value. For example, after startConnect moves 0
            // to 256 this is true; a repeat startConnect on a stored link writes 512 over 512 and
            // makes it false.
            return connectState != lastConnectState;
        }

        @Override
        public int disconnect(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.disconnect(connectType);
            }
        }

        @Override
        public int getStatus(int connectType, byte valueType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getStatus(connectType, valueType);
            }
        }

        @Override
        public int getName(int connectType, byte nameType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getName(connectType, nameType);
            }
        }

        @Override
        public int getLeAddr(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getLeAddr(connectType);
            }
        }

        @Override
        public int changeDeviceName(int connectType, byte deviceType, String deviceName) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.changeDeviceName(connectType, deviceType, deviceName);
            }
        }

        @Override
        public int setLanguage(int connectType, byte language) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.setLanguage(connectType, language);
            }
        }

        @Override
        public int getLanguage(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getLanguage(connectType);
            }
        }

        @Override
        public int reqCmdSetVersion(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.reqCmdSetVersion(connectType);
            }
        }

        @Override
        public int setTtsConnected(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.setTtsConnected(connectType);
            }
        }

        @Override
        public int toggleDspPassthrough(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.toggleDspPassthrough(connectType);
            }
        }

        @Override
        public int changeRwsChannelSetting(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.changeRwsChannelSetting(connectType);
            }
        }

        @Override
        public int triggerBleAdvertising(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.triggerBleAdvertising(connectType);
            }
        }

        @Override
        public int setVolumeUp(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                ZLogger.v("setVolumeUp");
                return service.setVolumeUp(connectType);
            }
        }

        @Override
        public int setVolumeDown(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                ZLogger.d("setVolumeDown");
                return service.setVolumeDown(connectType);
            }
        }

        @Override
        public int updateIndicator(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.updateIndicator(connectType);
            }
        }

        @Override
        public int setTtsLanguage(int connectType, byte language) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                ZLogger.v("setTtsLanguage");
                return service.setTtsLanguage(connectType, language);
            }
        }

        @Override
        public int getDspParams(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getDspParams(connectType);
            }
        }

        @Override
        public int setDspAudioEQ(int connectType, byte sampleRate, byte[] eqData) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.setDspAudioEQ(connectType, sampleRate, eqData);
            }
        }

        @Override
        public int syncDspAudioEQ(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.syncDspAudioEQ(connectType);
            }
        }

        @Override
        public int getDspAudioEQ(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getDspAudioEQ(connectType);
            }
        }

        @Override
        public int clearDspAudioEQ(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.clearDspAudioEQ(connectType);
            }
        }

        @Override
        public int sendATone(int connectType, int id) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.sendATone(connectType, id);
            }
        }

        @Override
        public boolean isEqSettingsEnabled() {
            BumblebeeService service = getService();
            if (service == null) {
                // With no service, EQ settings are reported as disabled.
                return false;
            } else {
                return service.isEqSettingsEnabled();
            }
        }

        @Override
        public int getAudioEqSettingIndex(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getAudioEqSettingIndex(connectType);
            }
        }

        @Override
        public int setAudioEqSettingIndex(int connectType, int index) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.setAudioEqSettingIndex(connectType, index);
            }
        }

        @Override
        public int getFuncationIndicator(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                // This mirrors the service method: 0 is returned both when there is no service and
                // when there is no link.
                return 0;
            } else {
                return service.getFuncationIndicator(connectType);
            }
        }

        @Override
        public int getOtaDeviceInfo(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getOtaDeviceInfo(connectType);
            }
        }

        @Override
        public int setVibratorEnable(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.setVibratorEnable(connectType);
            }
        }

        @Override
        public int setVibratorDisable(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.setVibratorDisable(connectType);
            }
        }

        @Override
        public int toggleVibratorAndVp(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.toggleVibratorAndVp(connectType);
            }
        }

        @Override
        public int getVibratorStatus(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getVibratorStatus(connectType);
            }
        }

        @Override
        public int setVibratorMode(int connectType, int onTime, int offTime, int onCount) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.setVibratorMode(connectType, onTime, offTime, onCount);
            }
        }

        @Override
        public int stopVibration(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.stopVibration(connectType);
            }
        }

        @Override
        public int checkVibration(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.checkVibration(connectType);
            }
        }

        @Override
        public int getVibratorModeParameters(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getVibratorModeParameters(connectType);
            }
        }

        @Override
        public int setMfb(int connectType, byte status) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.setMfb(connectType, status);
            }
        }

        @Override
        public int getMfbSettings(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                return service.getMfbSettings(connectType);
            }
        }

        @Override
        public int sendUserCommand(int connectType, byte[] data) {
            BumblebeeService service = getService();
            if (service == null) {
                return 16;
            } else {
                // The binder name sendUserCommand maps onto the service's sendCommand.
                return service.sendCommand(connectType, data);
            }
        }

    }

    /**
     * One callback object is shared by every ApplicationLayer this service creates. Reports are
     * first cached in DeviceInfo or mEqParams where that applies, and then passed on to each
     * registered IBumblebeeCallback while holding the mCallbacks lock.
     */
    private ApplicationLayerCallback mApplicationLayerCallback =
            new ApplicationLayerCallback() {

                @Override
                public void onConnectionStateChanged(BluetoothDevice device,
                                                     ApplicationLayer layer, boolean status,
                                                     int connectionState) {
                    super.onConnectionStateChanged(device, layer, status,
                            connectionState);
                    ZLogger.v(String.format(Locale.US, "status=%b, newState=%d", status, connectionState));
                    // Only a successful report with a nonzero state is adopted. A false status or
                    // state 0 is treated as a dropped link: the state becomes 0 and
                    // setDevice(null) clears the device and resets DeviceInfo.
                    if (status && connectionState != 0) {
                        lastConnectState = connectState;
                        connectState = connectionState;
                        setDevice(device);
                    } else {
                        lastConnectState = connectState;
                        connectState = 0;
                        setDevice(null);
                    }
                    // The callback is shared, so the connect type has to be read from the
                    // reporting layer itself.
                    int connectType = layer.getConnectType();
                    if (connectState == 512) {
                        // Once a link is up, the SPP listener is stopped; it is started again when
                        // this link drops to 0.
                        stopSppServerThread();
                        isNeedReconnect = false;
                        // Traced: startConnect moves 0 to 256, the layer reports 512, the layer is
                        // stored here, isConnected turns true and the callbacks receive 512.
                        mApplicationLayerMap.put(connectType, layer);
                        notifyConnectionStateChaned(connectType);
                    } else if (connectState == 0) {
                        // The layer is removed and destroyed. The device argument still holds the
                        // remote device even though mDevice has just been cleared.
                        mApplicationLayerMap.remove(connectType);
                        layer.destroy();
                        if (isNeedReconnect) {
                            isNeedReconnect = false;
                            ZLogger.d(String.format(Locale.US, "connectType=%d, state=0x%04X -> 0x%04X",
                                    connectType,
                                    lastConnectState,
                                    connectState));
                            // connectState is already 0 here, so startConnect passes its
                            // in-progress check and creates a new BR/EDR layer for the same
                            // device.
                            startConnect(device, ConstantParam.TYPE_BR_EDR);
                        } else {// 正常的回调逻辑
                            // The listener is restarted unless the service is being destroyed
                            // (isStop).
                            startSppServerThread();
                            notifyConnectionStateChaned(connectType);
                        }
                    } else {
                        // Any other adopted state, for example an intermediate value from the
                        // layer, is only passed on to the callbacks; the layer is not stored.
                        notifyConnectionStateChaned(connectType);
                    }
                }

                @Override
                public void onReceiveReportLan(byte localLanguage,
                                               byte supportLanguage) {
                    super.onReceiveReportLan(localLanguage, supportLanguage);
                    // The device's index is converted to local numbering for TTS and the
                    // callbacks, while DeviceInfo keeps the raw value. For example, with command
                    // set version 0 a reported 0 becomes local 1.
                    byte lan = convertServerLang2Local(localLanguage);
                    getDeviceInfo().setCurrentLanuage(localLanguage);
                    getDeviceInfo().setSupportedLanguage(supportLanguage);
                    // The TTS flag is read from BeeProManager's parameters, not from this
                    // service's getBeeProParams.
                    if (BeeProManager.getBeeProParams().isTtsModuleEnabled()) {
                        // The TTS language is set on the BR/EDR connection only; with no stored
                        // layer the call returns 32 and the result is ignored.
                        setTtsLanguage(ConstantParam.TYPE_BR_EDR, lan);
                    } else {
                        ZLogger.v(D, "not supported TTS module");
                    }
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onReceiveReportLan(lan, supportLanguage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onReportName(byte nameIndex, String name) {
                    super.onReportName(nameIndex, name);
                    ZLogger.v("type=" + nameIndex + "， name=" + name);
                    // Index 0 is cached as the LE name and index 1 as the BR/EDR name; any other
                    // index is only forwarded. Callbacks receive the name but not the index.
                    if (nameIndex == 0) {
                        getDeviceInfo().setLeName(name);
                    } else if (nameIndex == 1) {
                        getDeviceInfo().setBrEdrName(name);
                    }
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onReportName(name);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onReportLeAddr(byte[] bytes) {
                    super.onReportLeAddr(bytes);
                    // The raw bytes are converted into a MAC string by BluetoothHelper.convertMac,
                    // and callbacks receive that string read back from DeviceInfo.
                    getDeviceInfo().setLeAddr(BluetoothHelper.convertMac(bytes));
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onReportLeAddr(getDeviceInfo().getLeAddr());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onDeviceStatusChanged(byte type, byte value1,
                                                  byte value2) {
                    super.onDeviceStatusChanged(type, value1, value2);
                    switch (type) {
                        case Parameters.STATUS_RWS_STATE:
                            getDeviceInfo().setRwsState(value1);
                            break;
                        case Parameters.STATUS_RWS_CHANNEL:
                            getDeviceInfo().setRwsChannel(value1);
                            break;
                        case Parameters.STATUS_BATTERY:
                            // Masking with 0xff turns the signed byte into 0..255; for example,
                            // byte -100 (0x9C) is stored as 156.
                            getDeviceInfo().setPrimaryBatStatus(value1 & 0xff);
                            getDeviceInfo().setSecondaryBatStatus(value2 & 0xff);
                            break;
                        case Parameters.STATUS_APT:
                            getDeviceInfo().setAudioPassthroughStatus(value1);
                            break;
                        default:
                            ZLogger.v(D, String.format("statusIndex=0x%02x", type));
                            break;
                    }
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                // Callbacks are told only that something changed; they have to
                                // read the new values through the binder's getDeviceInfo.
                                callback.onDeviceStatusChanged();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onDspAudioEqReport(byte sampleRate, byte[] data) {
                    super.onDspAudioEqReport(sampleRate, data);
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onDspAudioEqReport(sampleRate, data);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onDspParamsReport(byte[] data) {
                    super.onDspParamsReport(data);
                    if (data != null && data.length > 0) {
                        try {
                            // Byte 0 is the scenario and byte 1 the sample rate, both unsigned.
                            // They are the values isEqSettingsEnabled later checks.
                            int scenario = data[0] & 0xff;
                            int sampRate = data[1] & 0xff;
                            // Only byte 2 is masked, and the final 0xFFFF keeps the low 16 bits,
                            // so the result is the little-endian unsigned value of bytes 2 and 3.
                            // For example, 0x34, 0x12 gives 0x1234 (4660); bytes 4 and 5 fall
                            // above bit 15 and drop out. The next three fields follow the same
                            // rule.
                            int vol = (data[5] << 24 | data[4] << 16 | data[3] << 8 | data[2] & 0xff) & 0xFFFF;
                            int card = (data[9] << 24 | data[8] << 16 | data[7] << 8 | data[6] & 0xff) & 0xFFFF;
                            int softCard = (data[13] << 24 | data[12] << 16 | data[11] << 8 | data[10] & 0xff) & 0xFFFF;
                            int micDigGain = (data[17] << 24 | data[16] << 16 | data[15] << 8 | data[14] & 0xff) & 0xFFFF;
                            // mEqParams is replaced only when every field parses. A payload
                            // shorter than 18 bytes throws an index exception, which is logged,
                            // and the previous value (possibly null) is kept.
                            mEqParams = new EqParams(scenario, sampRate, vol, card, softCard, micDigGain);
                            ZLogger.d(mEqParams.toString());
                        } catch (Exception e) {
                            ZLogger.e(e.toString());
                        }
                    }
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                // Callbacks always receive the current mEqParams, including after
                                // an empty or failed report, in which case it is the earlier value
                                // or null.
                                callback.onDspParamsReport(mEqParams);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onDspIdle(byte[] data) {
                    super.onDspIdle(data);
                    if (data != null && data.length > 0) {
                        // The first byte is stored as the DSP status; a value of 4 makes
                        // isEqSettingsEnabled return true.
                        getDeviceInfo().setDspStatus(data[0]);
                    }

                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onDspIdle(data);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onDspAudioSettingIndexReport(int currentIndex, int supportedIndex) {
                    super.onDspAudioSettingIndexReport(currentIndex, supportedIndex);
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onDspAudioSettingIndexReport(currentIndex, supportedIndex);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onAckReceived(int opcode, byte status) {
                    super.onAckReceived(opcode, status);

                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onAckReceived(opcode, status);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onEventReported(int type, byte[] params) {
                    super.onEventReported(type, params);

                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onEventReported(type, params);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onMotorStatusReport(boolean status) {
                    super.onMotorStatusReport(status);
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onMotorStatusReport(status);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onMotorVibrationStatusReport(boolean status) {
                    super.onMotorVibrationStatusReport(status);
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onMotorVibrationStatusReport(status);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onMotoModeParametersReport(int onTime, int offTime,
                                                       int onCount) {
                    super.onMotoModeParametersReport(onTime, offTime, onCount);
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onMotoModeParametersReport(onTime, offTime, onCount);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onToneAndTalkKeyEventReport(int keyId) {
                    super.onToneAndTalkKeyEventReport(keyId);
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onToneAndTalkKeyEventReport(keyId);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onToneAndTalkMfbSettingsReport(byte status) {
                    super.onToneAndTalkMfbSettingsReport(status);
                    // The MFB status is cached in DeviceInfo before the callbacks run, so a client
                    // that queries from its callback sees the new value.
                    getDeviceInfo().setMfbStatus(status);
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onToneAndTalkMfbSettingsReport(status);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorcode) {
                    // Errors are passed to the superclass only; no IBumblebeeCallback is told
                    // about them.
                    super.onError(errorcode);
                }

                @Override
                public void onReportOtaDeviceInfo(byte[] data) {
                    super.onReportOtaDeviceInfo(data);
                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onReportOtaDeviceInfo(data);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onCmdSetVersionReport(int version) {
                    super.onCmdSetVersionReport(version);
                    // The version is cached first because both language conversions pick their
                    // mapping from it. Until this report arrives, they use whatever version
                    // DeviceInfo holds.
                    getDeviceInfo().setCmdSetVersion(version);

                    synchronized (mCallbacks) {
                        for (IBumblebeeCallback callback : mCallbacks) {
                            try {
                                callback.onCmdSetVersionReport(version);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

    @Override
    public int getNotificationId() {
        // The same id is used for startForeground and sent to the guard service in onFinishBind.
        return 1112;
    }

    private SppServerThreadCallback mSppServerThreadCallback = new SppServerThreadCallback() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice device,
                                             boolean newState, BluetoothSocket socket) {
            // A true state with both a socket and a device hands the accepted socket to
            // startConnect, so the layer is built on it. A missing socket or device is only
            // logged.
            if (newState) {
                if (socket != null && device != null) {
                    startConnect(device, ConstantParam.TYPE_BR_EDR, socket);
                } else {
                    ZLogger.w(D, "something error");
                }

            } else {
                // On a false state, any socket is closed and the listener is started again;
                // startSppServerThread does nothing once isStop is set.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                startSppServerThread();
            }
        }
    };

    @Override
    public String getChannelId() {
        return TAG;
    }

    @Override
    public String getChannelName() {
        return TAG;
    }

    private void setDevice(BluetoothDevice device) {
        try {
            // mDevice is assigned before any call that might throw, so it holds the new value even
            // when the name lookup fails and the exception is only logged.
            mDevice = device;
            if (device == null) {
                // A null device discards every cached value, including names, battery levels, DSP
                // status and the command set version.
                mDeviceInfo = new DeviceInfo();
                ZLogger.d("clear device info");
            } else {
                // The Bluetooth name of the device is used only when no BR/EDR name is cached yet,
                // so a name set by onReportName index 1 is kept.
                if (TextUtils.isEmpty(getDeviceInfo().getBrEdrName())) {
                    getDeviceInfo().setBrEdrName(mDevice.getName());
                }
                ZLogger.d(String.format(Locale.US, "address=%s, name=%s",
                        mDevice.getAddress(), getDeviceInfo().getBrEdrName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
        }
    }

    private DspConfig getDspConfig() {
        if (mDspConfig == null) {
            mDspConfig = new DspConfig();
        }
        return mDspConfig;
    }

    /**
     * Maps a local language index to the index used by the device,
     * depending on the command set version.
     */
    private byte convertLocalLang2Server(byte localOrder) {
        // With version 0, local 0 and 1 both map to 0, and 2, 3, 4 map to 1, 2, 3. With any other
        // version, 0 through 4 map to themselves. Any index outside 0..4 maps to 0 in both cases.
        byte order = 0;

        int version = getDeviceInfo().getCmdSetVersion();
        if (version == 0) {
            switch (localOrder) {
                case 0:
                case 1:
                    order = 0;
                    break;

                case 2:
                    order = 1;
                    break;

                case 3:
                    order = 2;
                    break;

                case 4:
                    order = 3;
                    break;
                default:
                    break;
            }
        } else {
            switch (localOrder) {
                case 0:
                default:
                    order = 0;
                    break;

                case 1:
                    order = 1;
                    break;

                case 2:
                    order = 2;
                    break;

                case 3:
                    order = 3;
                    break;

                case 4:
                    order = 4;
                    break;
            }
        }
        return order;
    }

    /**
     * Maps a language index reported by the device to the local index,
     * depending on the command set version.
     */
    private byte convertServerLang2Local(byte serverOrder) {
        // The reverse of convertLocalLang2Server. With version 0, device 0..3 becomes local 1..4;
        // otherwise 0..4 map to themselves, and anything else becomes 0. Traced with version 0:
        // local 0 is sent as 0 and comes back as 1.
        byte order = 0;

        int version = getDeviceInfo().getCmdSetVersion();
        if (version == 0) {
            if (serverOrder == 0) {
                order = 1;
            } else if (serverOrder == 1) {
                order = 2;
            } else if (serverOrder == 2) {
                order = 3;
            } else if (serverOrder == 3) {
                order = 4;
            }
        } else {
            if (serverOrder == 0) {
                order = 0;
            } else if (serverOrder == 1) {
                order = 1;
            } else if (serverOrder == 2) {
                order = 2;
            } else if (serverOrder == 3) {
                order = 3;
            } else if (serverOrder == 4) {
                order = 4;
            }
        }
        return order;
    }

    /**
     * Takes the service lock and then the mCallbacks lock, in that order. The values sent are
     * mDevice and connectState as they are at the time of the call.
     */
    private synchronized void notifyConnectionStateChaned(int connectType) {
        ZLogger.d(String.format(Locale.US, "connectType=%d, state=0x%04X -> 0x%04X",
                connectType,
                lastConnectState,
                connectState));
        synchronized (mCallbacks) {
            if (mCallbacks != null && mCallbacks.size() > 0) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onConnectionStateChanged(mDevice, connectType, connectState);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ZLogger.w("no callback registered");
            }
        }
    }

    private AudioEq decodeAudioEq(byte sampleRate, byte[] paramsData) {//EQ相关功能
        // Fewer than 204 bytes, or null, gives null and a warning that contains the data as hex.
        if (paramsData == null || paramsData.length < 204) {
            ZLogger.w(String.format(Locale.US, "invalid eqSampleRate=0x%02x, eqData=%s",
                    sampleRate,
                    DataConverter.bytes2HexWithSeparate(paramsData)));
            return null;
        } else {
            // Prepend an 8-byte header to the 204 bytes of EQ data for parsing.
            byte[] parseData = new byte[212];
            parseData[0] = 0x00;
            parseData[1] = 0x00;
            parseData[2] = (byte) 0XD0;
            parseData[3] = 0x00;
            parseData[4] = 0x00;
            parseData[5] = 0x00;
            parseData[6] = 0x00;
            parseData[7] = 0x00;

            // Exactly 204 bytes are copied after the 8-byte header; any further bytes in
            // paramsData are ignored.
            System.arraycopy(paramsData, 0, parseData, 8, 204);

            try {
                ZLogger.v(String.format(Locale.US, "parseData: (%d), %s", parseData.length,
                        DataConverter.bytes2HexWithSeparate(parseData)));
                // The parser always receives 44100, and the sampleRate argument is used only in
                // the warning log.
                DspConfig.SigProcEQ_T audioEQPara = getDspConfig().parseEq(parseData, 44100);
                // Q values that are not positive default to 1
                for (int i = 0; i < audioEQPara.StageNum; i++) {
                    if (audioEQPara.Q[i] <= 0) {
                        audioEQPara.Q[i] = 1;
                    }
                }

                String data = "StageNum=" + audioEQPara.StageNum;
                data += ",GlobalGain=" + audioEQPara.GlobalGain;
                data += ",SampleFreq=" + audioEQPara.SampleFreq;
                data += ",Accuracy=" + audioEQPara.Accuracy;
                data += "\nFreq=" + Arrays.toString(audioEQPara.Freq);
                data += "\nGain=" + Arrays.toString(audioEQPara.Gain);
                data += "\nQ=" + Arrays.toString(audioEQPara.Q);
                data += "\nBiquadType=" + Arrays.toString(audioEQPara.BiquadType);
                ZLogger.v("audioSpkEQPara: " + data);
                // A parse with no stages gives an empty AudioEq, while a parse exception falls
                // through to null. Callers can therefore tell "no EQ stages" apart from "could not
                // decode".
                if (audioEQPara.StageNum <= 0) {
                    return new AudioEq();
                } else {
                    return new AudioEq(audioEQPara.StageNum, audioEQPara.Freq, audioEQPara.Q, audioEQPara.Gain);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ZLogger.e(e.toString());
            }
        }
        return null;
    }
}
