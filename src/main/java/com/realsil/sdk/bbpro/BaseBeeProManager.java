/*
 * Binds to BumblebeeService and sends device commands to it through the IBumblebee binder,
 * wrapping each service result code in a BeeError. Binding starts in initialize and ends in
 * destroy. The binder is kept in a static field, so every instance of the manager shares it.
 * Results arrive later through the IBumblebeeCallback stub, which saves some values to
 * SettingsPref, passes each event to the registered BumblebeeCallback listeners, and wakes threads
 * blocked in waitSyncAck. On a new connection, loadFlag is filled with bits naming the data still
 * to fetch, and some reports clear their bit again.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.model.EqParams;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseBeeProManager {
    /**
     * Passed as the first argument to the ZLogger calls that take one, so those debug and verbose
     * lines are always enabled.
     */
    protected static final boolean D = true;

    /**
     * The LOAD_ constants are single bits that are OR'd into loadFlag, and LOAD_NA is the empty
     * set. Battery (0x04) and EQ (0x08) are declared out of numeric order but do not overlap.
     */
    protected static final int LOAD_NA = 0;

    protected static final int LOAD_LE_NAME = 0x01;

    protected static final int LOAD_BREDR_NAME = 0x02;

    protected static final int LOAD_GET_AUDIO_EQ = 0x08;

    protected static final int LOAD_STATUS_BATTERY = 0x04;

    protected static final int LOAD_GET_AUDIO_EQ_INDEX = 0x10;

    protected static final int LOAD_LANGUAGE = 0x20;

    protected static final int LOAD_STATUS_RWS_STATE = 0x40;

    protected static final int LOAD_CHANNEL = 0x80;

    protected static final int LOAD_AUDIO_PASS_THROUGH = 0x0100;

    /**
     * Le Address
     */
    public static final int LOAD_LE_ADDR = 0x0200;

    protected static final int LOAD_OTA_DEVICE_INFO = 0x0400;

    protected static final int LOAD_STATUS_VIBRATOR = 0x0800;

    protected static final int LOAD_GET_VIBRATOR_PARAMS = 0x1000;

    /**
     * All 16 low bits are set, so this covers every LOAD_ bit declared here, since each of them is
     * below 0x8000.
     */
    public static final int LOAD_DEFAULT = 0xFFFF;

    protected static final int LOAD_CMD_SET_VERSION = 0x4000;

    protected static final int LOAD_TTS_CONNECTED = 0x2000;

    /**
     * STATE_ values are stored in mState through notifyStateChanged, which starts at STATE_INIT.
     * PREPARED (0x02) and DISCONNECTED (0x03) are declared out of numeric order.
     */
    public static final int STATE_IDLE_MASK = 0x0000;

    public static final int STATE_INIT = 0x0001;

    public static final int STATE_DISCONNECTED = 0x0003;

    public static final int STATE_PREPARED = 0x0002;

    public static final int STATE_SYNC_DATA_PROCESSING = 0x11;

    /**
     * The longest time, in milliseconds, that a single waitSyncAck call blocks.
     */
    protected static final int SYNC_LOCK_WAIT_TIME = 5000;

    protected Context mContext;
    /**
     * Assigned in onServiceConnected and set to null in doUnbind and onServiceDisconnected.
     * Because the field is static, an unbind in one instance leaves every instance with null, and
     * each of their wrappers then returns BeeError(16).
     */
    protected static IBumblebee mService;

    protected BluetoothAdapter mBluetoothAdapter;

    /**
     * The last value read by getConnState. It keeps its old value when the binder call throws.
     */
    protected int mConnState;

    /**
     * Written by the connection callback and by getCurDevice. The A2DP auto-connect step reads it.
     */
    protected BluetoothDevice mDevice = null;
    /**
     * Starts as BR/EDR and is replaced by the type from each connection-state report. Most command
     * wrappers send this type to the service.
     */
    protected int mConnectType = ConstantParam.TYPE_BR_EDR;
    /**
     * A bitmask of LOAD_ items still to fetch. It is OR'd on a changed connection, set to zero on
     * disconnect, initialize and destroy, and cleared one bit at a time by some reports.
     */
    protected int loadFlag = 0;

    /**
     * Static, so initialize on any instance replaces the parameters seen by all instances.
     */
    private static BeeProParams mBeeParams;
    private DspConfig mDspConfig;

    protected int mState = STATE_INIT;

    /**
     * Used together with isNeedSyncLock. waitSyncAck blocks only while that flag is true, and
     * notifySyncAck clears the flag and wakes waiters.
     */
    protected Object mSyncLock = new Object();
    protected boolean isNeedSyncLock = false;

    /**
     * Consumed by the handling of ack 0x0204. The second buffer is sent only after the ack for the
     * first one succeeds.
     */
    protected byte[] pendingEqData1;
    protected byte[] pendingEqData2;

    /**
     * Loops over a CopyOnWriteArrayList iterate a snapshot. A listener can therefore add or remove
     * listeners inside a callback, and dispatch on binder threads needs no extra lock.
     */
    private List<BumblebeeCallback> mManagerCallbacks = new CopyOnWriteArrayList<>();

    protected BaseBeeProManager(Context context) {
        // The application context is kept so that an Activity passed in is not held alive by the
        // manager.
        mContext = context.getApplicationContext();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        loadFlag = 0;
        mSyncLock = new Object();
    }

    protected void notifyStateChanged(int state) {
        // Both states are logged as four hex digits, for example "state 0x0001 > 0x0002".
        ZLogger.d(String.format("state 0x%04X > 0x%04X", mState, state));
        mState = state;
    }

    /**
     * Created on the first call and reused after that.
     */
    public DspConfig getDspConfig() {
        if (mDspConfig == null) {
            mDspConfig = new DspConfig();
        }
        return mDspConfig;
    }

    /**
     * Returns the shared parameters. If none have been set, a default BeeProParams is created,
     * which also happens after initialize(null).
     */
    public static BeeProParams getBeeProParams() {
        if (mBeeParams == null) {
            mBeeParams = new BeeProParams();
        }
        return mBeeParams;
    }

    /**
     * The order matters. The parameters are stored before configure so the service is configured
     * with the caller's values, or a default if null was passed. doBind comes last, and
     * onServiceConnected runs later on the main thread, so commands issued right after this return
     * BeeError(16).
     */
    public void initialize(BeeProParams beeParams) {
        loadFlag = 0;
        mBeeParams = beeParams;
        BumblebeeService.configure(getBeeProParams());
        ZLogger.d("beeParams:" + getBeeProParams().toString());
        doBind();
    }

    /**
     * disconnect runs first because it needs mService, which doUnbind nulls. The listener list
     * ends up empty until addManagerCallback is called again.
     */
    public void destroy() {
        ZLogger.d("destroy...");
        // Uses mConnectType, so only the link type from the latest report is disconnected.
        disconnect(mConnectType);
        // Cleared so that later waitSyncAck calls return at once.
        isNeedSyncLock = false;
        doUnbind();
        loadFlag = 0;
        clearManagerCallback();
    }

    /**
     * Synchronized on the manager, together with syncData. Returns true only when the service is
     * bound and connected on mConnectType.
     */
    public synchronized boolean loadData() {
        if (mService == null) {
            ZLogger.w("mService == null");
            return false;
        }

        if (!isConnected(mConnectType)) {
            ZLogger.w("not connected, mConnectType=" + mConnectType);
            return false;
        }

        return true;
    }

    /**
     * Checks only that the service is bound. notifyConnectionStateChanged calls it after filling
     * loadFlag.
     */
    public synchronized boolean syncData() {
        if (mService == null) {
            ZLogger.w("mService == null");
            return false;
        }
        return true;
    }

    /**
     * Returns success code 0 without calling the service. onDspIdle calls it when A2DP decode is
     * reported.
     */
    public BeeError syncAudioEq() {
        return new BeeError(0);
    }

    /**
     * ContextCompat uses startForegroundService on Android 8.0 and later, and startService below
     * that. Any exception is logged and swallowed.
     */
    public void startService() {
        try {
            Intent intent = new Intent(mContext, BumblebeeService.class);
            ContextCompat.startForegroundService(mContext, intent);
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }
    }

    /**
     * The action is set to the interface name, and BIND_AUTO_CREATE creates the service if it is
     * not running. The result of bindService is not checked. If binding fails, onServiceConnected
     * never runs and mService stays null.
     */
    private void doBind() {
        ZLogger.v(D, "doBind");
        Intent mIntent = new Intent(mContext, BumblebeeService.class);
        mIntent.setAction(IBumblebee.class.getName());
        mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The callback is unregistered while the binder is still usable, and mService is nulled before
     * unbinding, which happens even when unregistering throws. Calling this again with nothing
     * bound does nothing.
     */
    private void doUnbind() {
        // Locking on the connection object makes concurrent doUnbind calls run one at a time. The
        // second call sees null and does nothing.
        synchronized (mServiceConnection) {
            if (mService != null) {
                try {
                    ZLogger.d(D, "doUnbind");
                    try {
                        mService.unregisterCallback(BumblebeeTool.class.getName(), mCallback);
                    } finally {
                        mService = null;
                        mContext.unbindService(mServiceConnection);
                    }
                } catch (Exception re) {
                    // Also catches exceptions from unbindService, such as IllegalArgumentException
                    // when the connection is not registered.
                    ZLogger.e(D, "Unable to unbind BumblebeeService " + re.toString());
                }
            }
        }
    }

    /**
     * Android calls both methods on the main thread.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            ZLogger.d(D, "onServiceConnected：" + className.getPackageName());
            // asInterface returns the local object when the service runs in the same process, and
            // a proxy otherwise.
            mService = IBumblebee.Stub.asInterface(service);
            if (BaseBeeProManager.mService != null) {
                try {
                    // Registered under BumblebeeTool's class name, which is the same key used to
                    // unregister in doUnbind and onServiceDisconnected.
                    BaseBeeProManager.mService.registerCallback(BumblebeeTool.class.getName(), mCallback);
                } catch (RemoteException e) {
                    // A failed registration is only printed. Listeners are still told the service
                    // is connected, but no events will come through mCallback.
                    e.printStackTrace();
                }
            }

            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    // The second argument is always null on this path.
                    cb.onServiceConnectionStateChanged(true, null);
                }
            }

            // A link made before binding produced no callback to this manager. Replaying the
            // current state runs the loadFlag set-up and tells listeners. The check uses BR/EDR,
            // but the replay reports mConnectType.
            if (isConnected(ConstantParam.TYPE_BR_EDR)) {
                // getCurDevice refreshes mDevice first, which is the field the A2DP step in
                // notifyConnectionStateChanged reads.
                int state = getConnState();
                notifyConnectionStateChanged(getCurDevice(), mConnectType, state);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            ZLogger.d(D, "onServiceDisconnected：" + className.getPackageName());
            // Runs when the service's process has gone away. Unregistering on a dead binder throws
            // RemoteException, which is ignored.
            try {
                if (mService != null) {
                    mService.unregisterCallback(BumblebeeTool.class.getName(), mCallback);
                }
            } catch (RemoteException e1) {
            }
            // Set to null so every wrapper returns BeeError(16) until a rebind succeeds.
            mService = null;

            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onServiceConnectionStateChanged(false, null);
                }
            }

            ZLogger.d("restart BumblebeeService...");
            // Restarts the service and binds again, so onServiceConnected runs once more and
            // registers mCallback on the new binder.
            startService();
            doBind();
        }
    };

    /**
     * Reached from mCallback and from the replay in onServiceConnected. Only states 512 and 0
     * change loadFlag. Any other value is only passed on to listeners.
     */
    private void notifyConnectionStateChanged(BluetoothDevice device, int type, int state) {
        // 512: connected, 0: disconnected
        if (state == 512) {
            if (mDevice != null) {
                // Reads the mDevice field, not the device parameter. On the callback path they are
                // the same object, because mDevice is set just before this call.
                int a2dpState = BluetoothProfileManager.getInstance().getConnectionState(BluetoothProfile.A2DP, mDevice);
                ZLogger.v("a2dpState=" + a2dpState);
                if (a2dpState == BluetoothProfile.STATE_DISCONNECTED) {
                    ZLogger.d("auto connect a2dp");
                    // Connects A2DP by address only when its state is DISCONNECTED. Connecting or
                    // connected states are left as they are.
                    BluetoothProfileManager.getInstance().connectA2dpSource(mDevice.getAddress());
                }
            }

            try {
                // The stored language is sent on every connected report, even when the service
                // says nothing changed. This try catches exceptions from outside the binder call,
                // because setTtsLanguage already turns RemoteException into a BeeError.
                setTtsLanguage((byte) SettingsPref.getInstance().getCurrentLanuage());
            } catch (Exception e) {
                ZLogger.e(e.toString());
            }

            // Bits are OR'd only when the service reports a change, and bits left from before stay
            // set. With TTS, OTA and function modules all enabled, the result is 0x2020 | 0x0600 |
            // 0x19DF | 0x4000 = 0x7FFF. With none enabled, it is just 0x4000.
            if (isConnectionStateChanged()) {
                if (getBeeProParams().isTtsModuleEnabled()) {
                    loadFlag |= LOAD_TTS_CONNECTED;
                    loadFlag |= LOAD_LANGUAGE;
                }

                if (getBeeProParams().isOtaModuleEnabled()) {
                    loadFlag |= LOAD_LE_ADDR;
                    loadFlag |= LOAD_OTA_DEVICE_INFO;
                }

                if (getBeeProParams().isFunctionModuleEnabled()) {
                    loadFlag |= LOAD_LE_NAME;
                    loadFlag |= LOAD_BREDR_NAME;
                    loadFlag |= LOAD_STATUS_RWS_STATE;
                    loadFlag |= LOAD_STATUS_BATTERY;
                    loadFlag |= LOAD_GET_AUDIO_EQ_INDEX;
                    loadFlag |= LOAD_GET_AUDIO_EQ;
                    loadFlag |= LOAD_CHANNEL;
                    loadFlag |= LOAD_AUDIO_PASS_THROUGH;
                    loadFlag |= LOAD_GET_VIBRATOR_PARAMS;
                    loadFlag |= LOAD_STATUS_VIBRATOR;
                }

                loadFlag |= LOAD_CMD_SET_VERSION;
                ZLogger.d(String.format("loadFlag=0x%04X", loadFlag));
                syncData();
            } else {
                ZLogger.d("connection state no changed");
            }
        } else if (state == 0) {
            ZLogger.d("disconnected");
            // Every pending bit is cleared, so the next connection starts from 0 before the OR
            // steps.
            loadFlag = 0;
            ZLogger.d(String.format("loadFlag=0x%04X", loadFlag));
        }

        // Listeners are called for every state, after loadFlag has been updated.
        if (mManagerCallbacks != null) {
            for (BumblebeeCallback cb : mManagerCallbacks) {
                cb.onConnectionStateChanged(device, type, state);
            }
        }
    }

    public boolean isServiceRunning() {
        return mService != null;
    }

    /**
     * Returns false when the service is unbound or the binder call throws.
     */
    public boolean isConnected(int type) {
        try {
            if (mService != null && mService.isConnected(type)) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The pattern used by the wrappers below is that the service's int result becomes the BeeError
     * code. An unbound service gives 16, and a RemoteException gives code 1 with the exception
     * message.
     */
    public BeeError connect(int connectType, BluetoothDevice device) {
        if (mService == null) {
            return new BeeError(16);
        }
        try {
            return new BeeError(mService.startConnect(device, connectType));
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * The service call returns nothing, so 0 is returned whenever the binder call itself goes
     * through.
     */
    public BeeError disconnect(int connectType) {
        if (mService == null) {
            return new BeeError(16);
        }
        try {
            mService.disconnect(connectType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
        return new BeeError(0);
    }

    /**
     * Refreshes the cached device. On RemoteException the previous device is returned, and when
     * unbound the result is null.
     */
    public BluetoothDevice getCurDevice() {
        if (mService != null) {
            try {
                mDevice = mService.getRemoteDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mDevice = null;
        }
        return mDevice;
    }

    /**
     * Same caching as getCurDevice. It returns 0 when unbound, and notifyConnectionStateChanged
     * treats 512 as connected.
     */
    public int getConnState() {
        if (mService != null) {
            try {
                mConnState = mService.getConnectState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mConnState = 0;
        }
        return mConnState;
    }

    /**
     * An unbound service or a binder error gives a new empty DeviceInfo, not null. The null checks
     * in the getters below matter only if the service itself returns null.
     */
    public DeviceInfo getDeviceInfo() {
        if (mService != null) {
            try {
                return mService.getDeviceInfo(mConnectType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new DeviceInfo();
    }

    public byte getMfbStatus() {
        // Each getter below makes its own binder call. Reading several fields therefore costs one
        // call each, and the values may come from different moments.
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getMfbStatus();
        } else {
            return 0;
        }
    }

    public byte getRwsChannel() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getRwsChannel();
        } else {
            return 0;
        }
    }

    public String getDeviceName() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getBrEdrName();
        } else {
            return null;
        }
    }

    public String getDeviceLeName() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getLeName();
        } else {
            return null;
        }
    }

    public String getDeviceLeAddr() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getLeAddr();
        } else {
            return null;
        }
    }

    public byte getRwsState() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getRwsState();
        } else {
            return 0;
        }
    }

    public int getPrimaryBatStatus() {
        // Battery values default to 0 when no DeviceInfo is available.
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getPrimaryBatStatus();
        } else {
            return 0;
        }
    }

    public int getSecondaryBatStatus() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getSecondaryBatStatus();
        } else {
            return 0;
        }
    }

    public byte getAudioPassthroughStatus() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.getAudioPassthroughStatus();
        } else {
            return 0;
        }
    }

    /**
     * Catches any Exception, not only RemoteException. Returns false when unbound.
     */
    public boolean isConnectionStateChanged() {
        try {
            if (mService != null) {
                return mService.isConnectionStateChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Also called by the ack handler with index 0x04 to send pendingEqData2.
     */
    public BeeError setDspAudioEQ(byte eqIndex, byte[] value) {
        if (mService != null) {
            try {
                return new BeeError(mService.setDspAudioEQ(mConnectType, eqIndex, value));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError getDspAudioEQ() {
        if (mService != null) {
            try {
                return new BeeError(mService.getDspAudioEQ(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        }
        return new BeeError(16);
    }

    /**
     * Logs only when the service is bound.
     */
    public BeeError clearDspAudioEQ() {
        if (null == mService) {
            return new BeeError(16);
        }
        ZLogger.d("clearDspAudioEQ");
        try {
            return new BeeError(mService.clearDspAudioEQ(mConnectType));
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError changeDeviceName(byte changeDeviceType, String name) {
        if (mService != null) {
            try {
                return new BeeError(mService.changeDeviceName(mConnectType, changeDeviceType, name));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * A successful ack 0x0016 triggers getLanguage to read the value back.
     */
    public BeeError setLanguage(byte language) {
        if (mService != null) {
            try {
                return new BeeError(mService.setLanguage(mConnectType, language));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * Answered by onCmdSetVersionReport only where the service sends it; the ack path is handled
     * in onAckReceived.
     */
    protected BeeError setTtsConnected() {
        if (mService != null) {
            try {
                return new BeeError(mService.setTtsConnected(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError getLanguage() {
        if (mService != null) {
            try {
                return new BeeError(mService.getLanguage(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * Returns at once unless isNeedSyncLock is true. Otherwise it blocks until notifySyncAck runs
     * or SYNC_LOCK_WAIT_TIME passes.
     */
    protected void waitSyncAck() {
        synchronized (mSyncLock) {
            if (isNeedSyncLock) {
                try {
                    // wait releases mSyncLock so notifySyncAck can enter. The caller cannot tell a
                    // notify from a timeout or a spurious wakeup.
                    mSyncLock.wait(SYNC_LOCK_WAIT_TIME); // 5000ms timeout
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early. The exception is only printed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The flag is cleared before notifyAll, so later waitSyncAck calls return at once until the
     * flag is set again.
     */
    protected void notifySyncAck() {
        synchronized (mSyncLock) {
            isNeedSyncLock = false;
            mSyncLock.notifyAll();
        }
    }

    /**
     * The reply is handled in onCmdSetVersionReport, which clears LOAD_TTS_CONNECTED for version 1
     * or higher.
     */
    public BeeError reqCmdSetVersion() {
        if (mService != null) {
            try {
                return new BeeError(mService.reqCmdSetVersion(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * The result arrives through onReportName. A failed ack 0x0017 releases the waiter instead.
     */
    public BeeError getName(byte type) {
        if (mService != null) {
            try {
                return new BeeError(mService.getName(mConnectType, type));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * The result arrives through onReportLeAddr, which clears LOAD_LE_ADDR.
     */
    public BeeError getLeAddr() {
        if (mService != null) {
            try {
                return new BeeError(mService.getLeAddr(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError triggerBleAdvertising() {
        if (mService != null) {
            try {
                return new BeeError(mService.triggerBleAdvertising(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError toggleDspPassthrough() {
        if (mService != null) {
            try {
                return new BeeError(mService.toggleDspPassthrough(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError changeRwsChannelSetting() {
        if (mService != null) {
            try {
                return new BeeError(mService.changeRwsChannelSetting(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError setVolumeUp() {
        if (mService != null) {
            try {
                return new BeeError(mService.setVolumeUp(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError setVolumeDown() {
        if (mService != null) {
            try {
                return new BeeError(mService.setVolumeDown(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * The index is passed to the service unchanged.
     */
    public BeeError sendATone(int index) {
        if (mService != null) {
            try {
                return new BeeError(mService.sendATone(mConnectType, index));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError getDspParams() {
        if (mService != null) {
            try {
                return new BeeError(mService.getDspParams(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * A failed ack 0x0018 releases any thread in waitSyncAck.
     */
    public BeeError getStatus(byte statusType) {
        if (mService != null) {
            try {
                return new BeeError(mService.getStatus(mConnectType, statusType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * Called with the stored language on every connected report.
     */
    public BeeError setTtsLanguage(byte language) {
        if (mService != null) {
            try {
                return new BeeError(mService.setTtsLanguage(mConnectType, language));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * Returns false when unbound or when the binder call fails.
     */
    public boolean isEqIndexSupported() {
        if (mService != null) {
            try {
                int indicator = mService.getFuncationIndicator(mConnectType);
                // bit 0: audio EQ function
                return ((indicator & 0x01) == 0x01);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Unlike most wrappers, this call sends no connect type.
     */
    public boolean isEqSettingsEnabled() {
        if (mService != null) {
            try {
                return mService.isEqSettingsEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The result arrives through onDspAudioSettingIndexReport, which stores it in SettingsPref. A
     * failed ack 0x0207 releases the waiter.
     */
    public BeeError getAudioEqSettingIndex() {
        if (mService != null) {
            try {
                return new BeeError(mService.getAudioEqSettingIndex(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError setAudioEqSettingIndex(int settingIndex) {
        if (mService != null) {
            try {
                return new BeeError(mService.setAudioEqSettingIndex(mConnectType, settingIndex));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * The reply is handled in onReportOtaDeviceInfo, and ack 0x0600 is handled in onAckReceived.
     */
    public BeeError getOtaDeviceInfo() {
        if (mService != null) {
            try {
                return new BeeError(mService.getOtaDeviceInfo(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * Takes an explicit type instead of mConnectType. Returns 0 when unbound or on error, so every
     * feature bit then reads as unsupported. For example, an indicator of 0x05 means EQ (0x01) and
     * vibrator (0x04) are supported, but OTA is not, because 0x05 & 0x02 = 0.
     */
    public int getFuncationIndicator(int type) {
        if (mService != null) {
            try {
                return mService.getFuncationIndicator(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * if support this function, user can query the ota device info from remote device
     */
    public boolean isOtaSupported() {
        if (mService != null) {
            try {
                int indicator = mService.getFuncationIndicator(mConnectType);
                // bit 1: OTA function
                return ((indicator & 0x02) == 0x02);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * if support vibrator function
     */
    public boolean isVibratorSupported() {
        if (mService != null) {
            try {
                int indicator = mService.getFuncationIndicator(mConnectType);
                // bit 2: vibrator
                return ((indicator & 0x04) == 0x04);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The result arrives through onMotorStatusReport. The ack handler calls this again after a
     * successful 0x0B00, 0x0B01 or 0x0B02.
     */
    public BeeError getVibratorStatus() {
        if (mService != null) {
            try {
                return new BeeError(mService.getVibratorStatus(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError setVibratorEnable() {
        if (mService != null) {
            try {
                return new BeeError(mService.setVibratorEnable(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError setVibratorDisable() {
        if (mService != null) {
            try {
                return new BeeError(mService.setVibratorDisable(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError toggleVibratorAndVp() {
        if (mService != null) {
            try {
                return new BeeError(mService.toggleVibratorAndVp(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * The values are sent unchecked. After a successful ack 0x0B04, the parameters are read back
     * with getVibratorModeParameters.
     */
    public BeeError setVibratorMode(int onTime, int offTime, int onCount) {
        if (mService != null) {
            try {
                return new BeeError(mService.setVibratorMode(mConnectType, onTime, offTime, onCount));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError stopVibration() {
        if (mService != null) {
            try {
                return new BeeError(mService.stopVibration(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError checkVibration() {
        if (mService != null) {
            try {
                return new BeeError(mService.checkVibration(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError getVibratorModeParameters() {
        if (mService != null) {
            try {
                return new BeeError(mService.getVibratorModeParameters(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError setMfb(byte mfb) {
        if (mService != null) {
            try {
                return new BeeError(mService.setMfb(mConnectType, mfb));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError getMfbSettings() {
        if (mService != null) {
            try {
                return new BeeError(mService.getMfbSettings(mConnectType));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * The raw bytes are forwarded to the service unchanged.
     */
    public BeeError sendUserCommand(byte[] cmd) {
        if (mService != null) {
            try {
                return new BeeError(mService.sendUserCommand(mConnectType, cmd));
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * Null and already-added listeners (by equals) are ignored.
     */
    public void addManagerCallback(BumblebeeCallback cb) {
        if (cb == null) {
            return;
        }

        if (mManagerCallbacks == null) {
            mManagerCallbacks = new CopyOnWriteArrayList<>();
        }

        if (!mManagerCallbacks.contains(cb)) {
            mManagerCallbacks.add(cb);
        }
    }

    /**
     * Removes by equals. A listener that is not present is ignored.
     */
    public void removeManagerCallback(BumblebeeCallback cb) {
        if (mManagerCallbacks != null) {
            mManagerCallbacks.remove(cb);
        }
    }

    public void clearManagerCallback() {
        // The list is emptied, not nulled, so a callback loop on a binder thread never meets null.
        if (mManagerCallbacks != null) {
            mManagerCallbacks.clear();
        }
    }

    /**
     * When the service runs in another process, these methods run on binder threads, so listeners
     * are also called off the main thread.
     */
    private IBumblebeeCallback.Stub mCallback = new IBumblebeeCallback.Stub() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int type, int state) {
            // Stored before notifying, so the A2DP step and later wrappers use the new device and
            // type.
            mDevice = device;
            mConnectType = type;
            notifyConnectionStateChanged(device, type, state);
        }

        @Override
        public void onReceiveReportLan(byte currentLanuage, byte supportedLanuage) {
            // Saved before dispatch, so listeners that read SettingsPref see the new values.
            SettingsPref.getInstance().setCurrentLanuage(currentLanuage);
            SettingsPref.getInstance().setSupportedLanuage(supportedLanuage);

            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onReceiveReportLan(currentLanuage, supportedLanuage);
                }
            }

            // Clears the bit, which the sync may have cleared already: 0x2020 and 0x2000 both
            // become 0x2000.
            loadFlag &= ~BaseBeeProManager.LOAD_LANGUAGE;
            notifySyncAck();
        }

        @Override
        public void onDeviceStatusChanged() {
            // Releases the waiter after every listener has run.
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onDeviceStatusChanged();
                }
            }
            notifySyncAck();
        }

        @Override
        public void onReportLeAddr(String address) {
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onReportLeAddr(address);
                }
            }
            // Clears LOAD_LE_ADDR (0x0200) the same way, so 0x0600 becomes 0x0400.
            loadFlag &= ~BaseBeeProManager.LOAD_LE_ADDR;
            notifySyncAck();
        }

        @Override
        public void onReportName(String name) {
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onReportName(name);
                }
            }
            notifySyncAck();
        }

        @Override
        public void onDspAudioEqReport(byte index, byte[] value) {
            // The index is saved as the default DSP sample rate and the data as a hex string. No
            // listener is called.
            SettingsPref.getInstance().setDefaultDspSampleRate(index);
            String hexString = DataConverter.bytes2Hex(value);
            ZLogger.v(D, "save default audioEqData:" + hexString);
            SettingsPref.getInstance().setDefaultDspEqData(hexString);
            notifySyncAck();
        }

        @Override
        public void onDspParamsReport(EqParams params) {
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onDspParamsReport(params);
                }
            }
        }

        @Override
        public void onDspIdle(byte[] action) {
            // 4: A2DP decode
            if (4 == action[0]) {
                ZLogger.d("DSP_STATUS_ACTION_A2DP_DECODE");
                syncAudioEq();
            }
        }

        @Override
        public void onMotorStatusReport(boolean motorStatus) {
            // Stored before listeners run, and then the waiter is released.
            SettingsPref.getInstance().setVibratorEnabled(motorStatus);
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onMotorStatusReport(motorStatus);
                }
            }
            notifySyncAck();
        }

        @Override
        public void onMotorVibrationStatusReport(boolean status) {
            // Does not call notifySyncAck.
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onMotorVibrationStatusReport(status);
                }
            }
        }

        @Override
        public void onMotoModeParametersReport(int onTime, int offTime, int onCount) {
            // The three mode values are stored before dispatch.
            SettingsPref.getInstance().setMotoVibratorModeOnTime(onTime);
            SettingsPref.getInstance().setMotoVibratorModeOffTime(offTime);
            SettingsPref.getInstance().setMotoVibratorModeOnCount(onCount);
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onMotoModeParametersReport(onTime, offTime, onCount);
                }
            }
            notifySyncAck();
        }

        @Override
        public void onToneAndTalkKeyEventReport(int keyFunction) {
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onToneAndTalkKeyEventReport(keyFunction);
                }
            }
        }

        @Override
        public void onToneAndTalkMfbSettingsReport(byte key) throws RemoteException {
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onToneAndTalkMfbSettingsReport(key);
                }
            }
        }

        @Override
        public void onDspAudioSettingIndexReport(int currentIndex, int supportedIndex) {
            // Both indexes are stored before dispatch.
            SettingsPref.getInstance().setCurrentEqIndex(currentIndex);
            SettingsPref.getInstance().setSupportedEqIndex(supportedIndex);
            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onDspAudioSettingIndexReport(currentIndex, supportedIndex);
                }
            }
            notifySyncAck();
        }

        @Override
        public void onAckReceived(int opCode, byte status) {
            // Opcodes handled here may release waiters or start follow-up reads. Every ack, known
            // or not, is then passed on to listeners.
            switch (opCode) {
                case 0x0004: // MMI
                    ZLogger.d("CMD_MMI");
                    break;

                case 0x0204: // set DSP audio EQ
                    // Two-part send. With both buffers pending, a success clears pendingEqData1
                    // and sends pendingEqData2 with index 0x04. If that send fails at once,
                    // pendingEqData2 is dropped. Otherwise the next successful ack finds
                    // pendingEqData1 null and clears pendingEqData2. A failed ack drops both
                    // buffers.
                    if (status == 0) {
                        if (pendingEqData1 != null) {
                            pendingEqData1 = null;
                            if (pendingEqData2 != null) {
                                BeeError error = setDspAudioEQ((byte) 0x04, pendingEqData2);
                                if (error.code != 0) {
                                    pendingEqData2 = null;
                                }
                            }
                        } else if (pendingEqData2 != null) {
                            pendingEqData2 = null;
                        }
                    } else {
                        pendingEqData1 = null;
                        pendingEqData2 = null;
                    }
                    break;

                case 0x0205: // get DSP audio EQ
                    // No report follows a failed get, so the waiter is released here. Acks 0x0207,
                    // 0x0017, 0x000C and 0x0018 do the same.
                    if (status != 0) {
                        ZLogger.d("CMD_DSP_GET_AUDIO_EQ not supported");
                        notifySyncAck();
                    }
                    break;

                case 0x0206:
                    // The stored current EQ data is cleared whatever the status is.
                    SettingsPref.getInstance().setCurrentDspEqData(null);
                    break;

                case 0x0207: // get audio EQ setting index
                    if (status != 0) {
                        ZLogger.d("CMD_DSP_GET_AUDIO_EQ_SETTING_IDX not supported");
                        notifySyncAck();
                    }
                    break;

                case 0x0017: // get name
                    if (status != 0) {
                        ZLogger.d("CMD_GET_NAME not supported");
                        notifySyncAck();
                    }
                    break;

                case 0x000C: // info request
                    if (status != 0) {
                        ZLogger.d("CMD_INFO_REQ not supported");
                        notifySyncAck();
                    }
                    break;

                case 0x000B:
                    // Releases the waiter for any status.
                    notifySyncAck();
                    break;

                case 0x0016:
                    if (status == 0) {
                        // Reads the language back. The waiter is released later, when
                        // onReceiveReportLan arrives.
                        getLanguage();
                    }
                    break;

                case 0x0018: // get status
                    if (status != 0) {
                        ZLogger.d("CMD_GET_STATUS not supported");
                        notifySyncAck();
                    }
                    break;

                case 0x0B00:
                case 0x0B01:
                case 0x0B02:
                    if (status == 0) {
                        // Re-reads the status, which onMotorStatusReport stores before releasing
                        // the waiter.
                        getVibratorStatus();
                    }
                    break;

                case 0x0B04:
                    if (status == 0) {
                        // Re-reads the parameters, which onMotoModeParametersReport stores before
                        // releasing the waiter.
                        getVibratorModeParameters();
                    }
                    break;

                case 0x0B03:
                case 0x0B07:
                    // Releases the waiter only when the vibrator is unsupported.
                    // isVibratorSupported makes its own binder call from this thread.
                    if (!isVibratorSupported()) {
                        notifySyncAck();
                    }
                    break;

                case 0x0600: // OTA info request
                    // Releases the waiter only when OTA is unsupported, checked through the OTA
                    // bit of the function indicator.
                    if (!isOtaSupported()) {
                        notifySyncAck();
                    }
                    break;

                default:
                    break;
            }

            if (mManagerCallbacks != null) {
                for (BumblebeeCallback cb : mManagerCallbacks) {
                    cb.onAckReceived(opCode, status);
                }
            }
        }

        // Events are not stored or passed to listeners.
        @Override
        public void onEventReported(int opCode, byte[] data) {
        }

        @Override
        public void onReportOtaDeviceInfo(byte[] data) {
            // The data is neither stored nor forwarded. This only releases the waiter.
            notifySyncAck();
        }

        @Override
        public void onCmdSetVersionReport(int version) throws RemoteException {
            if (version >= 1) {
                // Clears LOAD_TTS_CONNECTED (0x2000) only for version 1 or above. The waiter is
                // released for every version.
                loadFlag &= ~BaseBeeProManager.LOAD_TTS_CONNECTED;
            }
            notifySyncAck();
        }
    };
}
