/*
 * Gives an app a client-side handle to BumblebeeService: getBumblebeeProxy builds an instance, the
 * constructor binds at once, and onServiceConnected stores the binder and registers the mCallback
 * stub. Remote reports then arrive on mCallback and are relayed one-to-one to the app's
 * BumblebeeCallback. Command methods forward to the binder and wrap its int result in a BeeError,
 * or return a fixed value while unbound. If the service drops, the connection restarts it and
 * rebinds; onDestroy clears the app callback and unbinds. The static mDevice is shared by all
 * instances and written by connection events and getRemoteDevice.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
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
import com.realsil.sdk.core.logger.ZLogger;

public class BumblebeeTool {
    private static final boolean D = true;
    private static final String TAG = "BumblebeeTool";
    private Context mContext;
    /**
     * Static, so every instance reads and writes the same value, and the last write from any
     * instance wins. Connection-state events and getRemoteDevice both overwrite it.
     */
    public static BluetoothDevice mDevice;
    private volatile BumblebeeCallback mBumblebeeCallback;
    /**
     * Each instance's own binder, so onDestroy on one instance leaves the others bound.
     */
    private IBumblebee mService;

    /**
     * Also serves as the lock object in doUnbind, so it must stay one final instance for the life
     * of the tool.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ZLogger.d(D, "onServiceConnected：" + name.getPackageName());
            // asInterface returns null for a null binder, so the null check below is what stops
            // registration when no binder was delivered.
            mService = IBumblebee.Stub.asInterface(service);
            if (mService != null) {
                try {
                    // Every instance registers under the same key, the class name, paired with its
                    // own mCallback stub; doUnbind and onServiceDisconnected unregister with that
                    // same pair.
                    mService.registerCallback(BumblebeeTool.class.getName(), mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The app is told the service is connected even when registerCallback threw, since
            // that exception is only printed; in that case no reports will reach it.
            if (mBumblebeeCallback != null)
                mBumblebeeCallback.onServiceConnectionStateChanged(true, BumblebeeTool.this);
        }

        @Override
        public void onServiceDisconnected(android.content.ComponentName name) {
            ZLogger.d(D, "onServiceDisconnected：" + name.getPackageName());
            try {
                // Any RemoteException here is swallowed so that clearing mService, notifying the
                // app and the restart below still run.
                if (mService != null) mService.unregisterCallback(BumblebeeTool.class.getName(), mCallback);
            } catch (RemoteException ignored) {
            }
            mService = null;
            if (mBumblebeeCallback != null)
                mBumblebeeCallback.onServiceConnectionStateChanged(false, BumblebeeTool.this);

            // Recovery runs on every disconnect: the service is started as a foreground service
            // and then bound again with the same mConnection, so onServiceConnected registers
            // mCallback again.
            ZLogger.d("restart BumblebeeService...");
            Intent startService = new Intent(mContext, BumblebeeService.class);
            ContextCompat.startForegroundService(mContext, startService);
            doBind();
        }
    };

    /**
     * Remote events arrive here and may run on a binder thread rather than the main thread. Each
     * one reads mBumblebeeCallback once, so onDestroy clearing it meanwhile drops the event rather
     * than crashing it.
     */
    private IBumblebeeCallback.Stub mCallback = new IBumblebeeCallback.Stub() {

        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int type, int state) {
            // mDevice is written before the callback check, so it still tracks the device after
            // onDestroy has cleared the app callback.
            mDevice = device;
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) {
                callback.onConnectionStateChanged(device, type, state);
            }
        }

        @Override
        public void onReceiveReportLan(byte currentLanguage, byte supportedLanguage) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onReceiveReportLan(currentLanguage, supportedLanguage);
        }

        @Override
        public void onDeviceStatusChanged() {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onDeviceStatusChanged();
        }

        @Override
        public void onReportLeAddr(String addr) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onReportLeAddr(addr);
        }

        @Override
        public void onReportName(String name) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onReportName(name);
        }

        @Override
        public void onDspAudioEqReport(byte sampleRate, byte[] eqData) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onDspAudioEqReport(sampleRate, eqData);
        }

        @Override
        public void onDspParamsReport(EqParams params) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onDspParamsReport(params);
        }

        @Override
        public void onDspIdle(byte[] payload) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onDspIdle(payload);
        }

        @Override
        public void onMotorStatusReport(boolean enable) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onMotorStatusReport(enable);
        }

        @Override
        public void onMotorVibrationStatusReport(boolean enable) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onMotorVibrationStatusReport(enable);
        }

        @Override
        public void onMotoModeParametersReport(int onTime, int offTime, int onCount) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onMotoModeParametersReport(onTime, offTime, onCount);
        }

        @Override
        public void onToneAndTalkKeyEventReport(int eventId) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onToneAndTalkKeyEventReport(eventId);
        }

        @Override
        public void onToneAndTalkMfbSettingsReport(byte settingId) throws RemoteException {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onToneAndTalkMfbSettingsReport(settingId);
        }

        @Override
        public void onDspAudioSettingIndexReport(int currentIndex, int supportedIndex) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onDspAudioSettingIndexReport(currentIndex, supportedIndex);
        }

        @Override
        public void onAckReceived(int command, byte status) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onAckReceived(command, status);
        }

        @Override
        public void onEventReported(int command, byte[] data) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onEventReported(command, data);
        }

        @Override
        public void onReportOtaDeviceInfo(byte[] params) {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onReportOtaDeviceInfo(params);
        }

        // Each relay above follows one rule: arguments pass through unchanged, and an event is
        // dropped when no app callback is set.
        @Override
        public void onCmdSetVersionReport(int setVersion) throws RemoteException {
            BumblebeeCallback callback = mBumblebeeCallback;
            if (callback != null) callback.onCmdSetVersionReport(setVersion);
        }
    };

    /**
     * Package-private; apps go through getBumblebeeProxy. Binding is asynchronous, so until
     * onServiceConnected runs, every command returns its unbound value, for example BeeError(16).
     */
    BumblebeeTool(Context context, BumblebeeCallback callback) {
        ZLogger.d(D, "init BumblebeeTool");
        mContext = context;
        mBumblebeeCallback = callback;
        doBind();
    }

    private void doBind() {
        ZLogger.v(D, "doBind");
        // Runs before each bind, including the rebind done after a service disconnect.
        BumblebeeService.configure(null);
        Intent i = new Intent(mContext, BumblebeeService.class);
        i.setAction(IBumblebee.class.getName());
        // BIND_AUTO_CREATE creates the service if it is not running. The binding stays in place
        // until doUnbind calls unbindService.
        mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnbind() {
        ZLogger.d(D, "doUnbind");
        // The order is unregister, then clear mService, then unbind. The binding is released even
        // when unregisterCallback throws, or when the service is not (or no longer) connected.
        synchronized (mConnection) {
            // The outer catch keeps onDestroy from throwing. For example, a second doUnbind makes
            // unbindService throw IllegalArgumentException for a connection that is no longer
            // registered, and that is only logged.
            try {
                try {
                    if (mService != null) {
                        mService.unregisterCallback(BumblebeeTool.class.getName(), mCallback);
                    }
                } finally {
                    mService = null;
                    mContext.unbindService(mConnection);
                }
            } catch (Exception e) {
                ZLogger.e(D, "Unable to unbind BumblebeeService " + e.toString());
            }
        }
    }

    /**
     * Creates the tool and binds the service.
     *
     * @return null if context or callback is null
     */
    public static BumblebeeTool getBumblebeeProxy(Context context, BumblebeeCallback callback) {
        // Both nulls give a null result and nothing is bound, so callers must check the result
        // before use.
        if (context == null) {
            return null;
        }
        if (callback == null) {
            return null;
        }
        return new BumblebeeTool(context, callback);
    }

    /**
     * The app callback is cleared before unbinding so that events racing with the unbind are
     * dropped. Afterwards mService is null and every command returns its unbound value.
     */
    public void onDestroy() {
        ZLogger.d(D, "close");
        mBumblebeeCallback = null;
        doUnbind();
    }

    public static void transmitClass(Class cls) {

    }

    /**
     * Runs onDestroy again during garbage collection. If onDestroy already ran, the repeat unbind
     * fails inside doUnbind and is only logged.
     */
    @Override
    public void finalize() {
        ZLogger.d(D, "finalize");
        onDestroy();
    }

    /**
     * 查询是否连接
     *
     * @param scenario 连接场景
     * @return true:connected
     */
    public boolean isConnected(int scenario) throws RemoteException {
        // Unlike the getters below, this one lets a RemoteException reach the caller; while
        // unbound it returns false.
        if (mService != null) {
            return mService.isConnected(scenario);
        }
        return false;
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息
     */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = null;
        try {
            if (mService != null) {
                // The query always uses TYPE_BR_EDR. The result is null both when unbound and when
                // the call throws, so null does not tell the two cases apart.
                deviceInfo = mService.getDeviceInfo(ConstantParam.TYPE_BR_EDR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * 获取远程设备
     *
     * @return 远程设备信息
     */
    public BluetoothDevice getRemoteDevice() {
        try {
            if (mService != null) {
                // The result goes into the shared static mDevice. Unbound sets it to null for all
                // instances, while a failed call leaves the previous device in place and returns
                // it.
                mDevice = mService.getRemoteDevice();
            } else {
                mDevice = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDevice;
    }

    /**
     * 获取连接状态
     *
     * @return 当前连接状态
     */
    public int getConnectState() {
        // 0 is returned when unbound or when the call throws, so it cannot be told apart from a
        // real state of 0.
        int state = 0;

        try {
            if (mService != null) {
                state = mService.getConnectState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * 获取上次连接状态
     *
     * @return 上次连接状态
     */
    public int getLastConnectState() {
        // Same fallback as getConnectState: 0 when unbound or on any exception.
        int state = 0;

        try {
            if (mService != null) {
                state = mService.getLastConnectState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * 连接状态是否发生变化
     *
     * @return 连接状态是否发生变化
     */
    public boolean isConnectionStateChanged() {
        // false covers three cases: unbound, the call throwing, or the service reporting no
        // change.
        try {
            if (mService != null) {
                return mService.isConnectionStateChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 开始连接
     *
     * @param device       连接设备
     * @param connectType  连接类型
     * @return 连接错误
     */
    public BeeError startConnect(BluetoothDevice device, int connectType) throws RemoteException {
        // Command pattern used by every BeeError method below: with no binder it returns
        // BeeError(16) without any remote call; otherwise the service's int result is wrapped. A
        // RemoteException goes to the caller.
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.startConnect(device, connectType));
    }

    /**
     * 断开连接
     */
    public void disconnect(int scenario) throws RemoteException {
        // While unbound this does nothing and gives no sign that nothing was sent.
        if (mService != null) {
            mService.disconnect(scenario);
        }
    }

    /**
     * 获取设备状态
     *
     * @param scenario 连接场景
     * @param type     状态数据类型
     * @return 请求状态错误
     */
    public BeeError getStatus(int scenario, byte type) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // type is passed through unchecked; the requested status arrives later on
        // onDeviceStatusChanged or another relay, not in this return value.
        return new BeeError(mService.getStatus(scenario, type));
    }

    /**
     * 获取设备名称
     *
     * @param scenario 连接场景
     * @param type     设备名称类型
     * @return 请求设备名称错误
     */
    public BeeError getName(int scenario, byte type) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The name itself is delivered later through onReportName; the return value only reports
        // whether the request was accepted.
        return new BeeError(mService.getName(scenario, type));
    }

    /**
     * 获取LE地址
     *
     * @param scenario 连接场景
     * @return 请求LE地址错误
     */
    public BeeError getLeAddr(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The address arrives later through onReportLeAddr.
        return new BeeError(mService.getLeAddr(scenario));
    }

    /**
     * 修改设备名称
     *
     * @param scenario 连接场景
     * @param type     名称类型
     * @param value    名称内容
     * @return 修改名称错误
     */
    public BeeError changeDeviceName(int scenario, byte type, String value) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // value goes to the service as is, with no length or null check here.
        return new BeeError(mService.changeDeviceName(scenario, type, value));
    }

    /**
     * 设置语言
     *
     * @param scenario 连接场景
     * @param language 语言
     * @return 设置语言错误
     */
    public BeeError setLanguage(int scenario, byte language) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setLanguage(scenario, language));
    }

    /**
     * 获取语言
     *
     * @param scenario 连接场景
     * @return 获取语言错误
     */
    public BeeError getLanguage(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The languages are reported back through onReceiveReportLan.
        return new BeeError(mService.getLanguage(scenario));
    }

    /**
     * TTS连接
     *
     * @param scenario 连接场景
     * @return 连接错误
     */
    public BeeError setTtsConnected(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setTtsConnected(scenario));
    }

    /**
     * 修改Rws声道设置
     *
     * @param scenario 连接场景
     * @return 修改语言声道错误
     */
    public BeeError changeRwsChannelSetting(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.changeRwsChannelSetting(scenario));
    }

    /**
     * 广播触发
     *
     * @param scenario 连接场景
     * @return 触发错误
     */
    public BeeError triggerBleAdvertising(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.triggerBleAdvertising(scenario));
    }

    /**
     * 选择并传递耳机输入输出，Line in 和 Line out
     *
     * @param scenario 连接场景
     * @return 选择或传递错误
     */
    public BeeError toggleDspPassthrough(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.toggleDspPassthrough(scenario));
    }

    /**
     * 获取所有DSP参数
     *
     * @param scenario 连接场景
     * @return 获取所有DSP错误
     */
    public BeeError getDspParams(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The parameters come back asynchronously through onDspParamsReport.
        return new BeeError(mService.getDspParams(scenario));
    }

    /**
     * 设置音频EQ参数
     *
     * @param scenario 连接场景
     * @param sampleRate EQ的采样率
     * @param eqData     设置参数
     * @return 设置音频EQ参数错误
     */
    public BeeError setDspAudioEQ(int scenario, byte sampleRate, byte[] eqData) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // sampleRate and eqData are forwarded unchanged; eqData is not checked or copied here.
        return new BeeError(mService.setDspAudioEQ(scenario, sampleRate, eqData));
    }

    /**
     * 同步DSP音频EQ参数
     *
     * @param scenario 连接场景
     * @return 同步DSP参数错误
     */
    public BeeError syncDspAudioEQ(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.syncDspAudioEQ(scenario));
    }

    /**
     * 获取DSP音频EQ参数
     *
     * @param scenario 连接场景
     * @return 获取DSP音频EQ参数错误
     */
    public BeeError getDspAudioEQ(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The EQ data is returned through onDspAudioEqReport, not here.
        return new BeeError(mService.getDspAudioEQ(scenario));
    }

    /**
     * 清除DSP音频EQ参数
     *
     * @param scenario 连接场景
     * @return 清除DSP音频EQ参数错误
     */
    public BeeError clearDspAudioEQ(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.clearDspAudioEQ(scenario));
    }

    /**
     * 设置音量加
     *
     * @param scenario 连接场景
     * @return 设置音量错误
     */
    public BeeError setVolumeUp(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setVolumeUp(scenario));
    }

    /**
     * 设置音量减
     *
     * @param scenario 连接场景
     * @return 设置音量减
     */
    public BeeError setVolumeDown(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setVolumeDown(scenario));
    }

    /**
     * 发送A音调
     *
     * @param scenario 连接场景
     * @param toneIndex 提示音序号
     * @return 发送A音调错误
     */
    public BeeError sendATone(int scenario, int toneIndex) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.sendATone(scenario, toneIndex));
    }

    /**
     * 获取功能标识
     *
     * @param scenario 连接场景
     * @return 功能标识
     */
    public int getFuncationIndicator(int scenario) throws RemoteException {
        // Returns the raw int from the service, not a BeeError, and 0 when unbound, so 0 is
        // ambiguous.
        if (mService == null) {
            return 0;
        }

        return mService.getFuncationIndicator(scenario);
    }

    /**
     * 设置TTS语言，【请勿随意操作】
     *
     * @param scenario 连接场景
     * @param language 语言
     * @return 设置TTS语言错误
     */
    public BeeError setTtsLanguage(int scenario, byte language) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setTtsLanguage(scenario, language));
    }

    /**
     * 获取音频EQ设置索引
     *
     * @param scenario 连接场景
     * @return 音频EQ设置索引错误
     */
    public BeeError getAudioEqSettingIndex(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The index is delivered through onDspAudioSettingIndexReport.
        return new BeeError(mService.getAudioEqSettingIndex(scenario));
    }

    /**
     * 设置音频EQ设置索引
     *
     * @param scenario 连接场景
     * @param index    索引
     * @return 设置音频EQ设置索引错误
     */
    public BeeError setAudioEqSettingIndex(int scenario, int index) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setAudioEqSettingIndex(scenario, index));
    }

    /**
     * 获取OTA设备信息
     *
     * @param scenario 连接场景
     * @return 获取OTA设备信息错误
     */
    public BeeError getOtaDeviceInfo(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The device info arrives through onReportOtaDeviceInfo as a byte array.
        return new BeeError(mService.getOtaDeviceInfo(scenario));
    }

    /**
     * 设置马达使能
     *
     * @param scenario 连接场景
     * @return 设置马达使能错误
     */
    public BeeError setVibratorEnable(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setVibratorEnable(scenario));
    }

    /**
     * 设置马达，VP禁止状态
     *
     * @param scenario 连接场景
     * @return 设置马达错误
     */
    public BeeError setVibratorDisable(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setVibratorDisable(scenario));
    }

    /**
     * 切换马达与VP的超声使能
     *
     * @param scenario 连接场景
     * @return 切换马达与VP的超声使能
     */
    public BeeError toggleVibratorAndVp(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.toggleVibratorAndVp(scenario));
    }

    /**
     * 获取马达状态
     *
     * @param scenario 连接场景
     * @return 获取马达状态错误
     */
    public BeeError getVibratorStatus(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The status is reported through onMotorStatusReport.
        return new BeeError(mService.getVibratorStatus(scenario));
    }

    /**
     * 设置马达模式
     *
     * @param scenario       连接场景
     * @param onTime         振动时间
     * @param offTime        停顿时间
     * @param onCount        振动次数
     * @return 设置马达模式错误
     */
    public BeeError setVibratorMode(int scenario, int onTime, int offTime, int onCount) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The three timing values go to the service unchanged; nothing here checks their range or
        // sign.
        return new BeeError(mService.setVibratorMode(scenario, onTime, offTime, onCount));
    }

    /**
     * 停止马达
     *
     * @param scenario 连接场景
     * @return 停止马达错误
     */
    public BeeError stopVibration(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.stopVibration(scenario));
    }

    /**
     * 校验马达
     *
     * @param scenario 连接场景
     * @return 校验马达错误
     */
    public BeeError checkVibration(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.checkVibration(scenario));
    }

    /**
     * 获取马达参数
     *
     * @param scenario 连接场景
     * @return 马达参数变量
     */
    public BeeError getVibratorModeParameters(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The parameters come back through onMotoModeParametersReport.
        return new BeeError(mService.getVibratorModeParameters(scenario));
    }


    /**
     * 设置MFB
     *
     * @param scenario 连接场景
     * @param mfb      MFB状态
     * @return 设置MFB错误
     */
    public BeeError setMfb(int scenario, byte mfb) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        return new BeeError(mService.setMfb(scenario, mfb));
    }

    /**
     * 获取MFB设置
     *
     * @param scenario 连接场景
     * @return 获取MFB设置
     */
    public BeeError getMfbSettings(int scenario) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // The setting arrives through onToneAndTalkMfbSettingsReport.
        return new BeeError(mService.getMfbSettings(scenario));
    }

    /**
     * 用户命令
     *
     * @param scenario 连接场景
     * @param data     数据
     * @return 用户命令错误
     */
    public BeeError sendUserCommand(int scenario, byte[] data) throws RemoteException {
        if (mService == null) {
            return new BeeError(16);
        }

        // data is forwarded unchanged. Replies to custom commands can arrive through onAckReceived
        // or onEventReported.
        return new BeeError(mService.sendUserCommand(scenario, data));
    }

}
