/*
 * Exposes Realtek DFU firmware updating to Weex JavaScript. init prepares the SDKs and Bluetooth,
 * connect scans for a device by name and connects the DFU helper to the first match, and update
 * loads an image file and starts the OTA run. Results reach JavaScript as JSON objects with a
 * "type" key, sent through kept-alive callbacks that connect and update save and that the scanner
 * callback and the DFU helper callback feed. init must run first because it sets the static
 * activity that the helper, the Bluetooth check and the dialogs use, and update needs a connected,
 * prepared device, whose info the helper callback caches.
 */
package com.example.athree_OTADFU;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.realsil.sdk.bbpro.BeeProManager;
import com.realsil.sdk.bbpro.BumblebeeCallback;
import com.realsil.sdk.bbpro.BumblebeeTool;
import com.realsil.sdk.bbpro.RtkBbpro;
import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.RtkDfu;
import com.realsil.sdk.dfu.core.gatt.BluetoothInputDeviceManager;
import com.realsil.sdk.dfu.image.BinFactory;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.OtaModeInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.support.DfuHelperImpl;
import com.realsil.sdk.dfu.support.ui.SelectFileContentTypeFragment;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.DfuHelper;
import com.realsil.sdk.dfu.utils.DfuUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OTADFUModule extends WXModule {


    /**
     * Last progress value sent to JavaScript. It is static, so all module instances share it; -1
     * means nothing has been sent yet, and startOtaProcess resets it for each run.
     */
    static int progress = -1;
    /**
     * Set when the scanner accepts a matching device, so later scan results are ignored; connect
     * clears it before each new scan.
     */
    public static boolean connect = false;
    protected BluetoothAdapter mBtAdapter;
    /**
     * Static, so every instance sees the activity from the most recent JS call; init, update,
     * connect and disconnect each overwrite it.
     */
    public static Activity Mainactivity;
    protected BluetoothDevice mSelectedDevice;
    private String name;
    protected ScannerPresenter mScannerPresenter;
    protected BluetoothManager mBluetoothManager;
    protected DfuHelper mDfuHelper;
    protected OtaDeviceInfo mOtaDeviceInfo;
    private final static String TAG = "####PGShot";

    public static Context mContext;

    protected DfuConfig mDfuConfig;


    private static JSCallback Shot_CB;

    /**
     * Image info loaded by update and used to list the content types the file holds.
     */
    private BinInfo mBinInfo;


    /**
     * Only logs the profile connection state of the BeeProManager service.
     */
    private BumblebeeCallback mBumblebeeCallback = new BumblebeeCallback() {
        @Override
        public void onServiceConnectionStateChanged(boolean profileConnected, BumblebeeTool tool) {
            ZLogger.d("onServiceConnectionStateChange: " + profileConnected);


        }
    };


    /**
     * Saved by connect and update and invoked with keep-alive, so each can receive many events;
     * both stay null until their method has run.
     */
    private JSCallback connectCallback, updateCallback;

    private ScannerCallback mScannerCallback = new ScannerCallback() {

        @Override
        public void onScanStateChanged(int state) {
            super.onScanStateChanged(state);

            mScannerPresenter.isScanning();

        }

        @Override
        public void onNewDevice(ExtendedBluetoothDevice device) {
            super.onNewDevice(device);

            if (device != null) {
                BluetoothDevice bluetoothDevice = device.getDevice();
                if (bluetoothDevice != null && bluetoothDevice.getName() != null) {
                    // Accepts the first device whose name equals the one given to connect, and
                    // only while no other match has been taken. It stops the scan, tells
                    // JavaScript, drops any earlier helper connection and connects by address,
                    // passing whether the system lists the device as HID and the configured retry
                    // limit.
                    if (bluetoothDevice.getName().equals(name) && !connect) {
                        mSelectedDevice = bluetoothDevice;
                        connect = true;
                        mScannerPresenter.scanDevice(false);
                        boolean isHidDevice = BluetoothInputDeviceManager.getInstance().isHidDevice(mSelectedDevice.getAddress());
                        JSONObject data = new JSONObject();
                        data.put("type", "connectDevice");
                        detailData(connectCallback, true, data);
                        getDfuHelper().disconnect();
                        getDfuHelper().connectDevice(mSelectedDevice.getAddress(), isHidDevice, SettingsHelper.getInstance().getMaxReconnectTimes());
                    }
                }

            }

        }

    };


    /**
     * Must run before the other methods. It stores the page's activity, initializes the settings,
     * robot, DFU, input-device and Bbpro SDKs with it, and then creates the DFU helper, which
     * needs that activity.
     */
    @JSMethod(uiThread = true)
    public void init(JSONObject json, JSCallback callback) {


        mContext = mWXSDKInstance.getContext();


        Mainactivity = (Activity) mWXSDKInstance.getContext();
        SettingsHelper.initialize(Mainactivity);
        RobotHelper.initialize(Mainactivity);
        RtkDfu.initialize(Mainactivity);
        RtkDfu.DEBUG_ENABLE = true;
        BluetoothInputDeviceManager.initial(Mainactivity);


        RtkBbpro.initizlize(Mainactivity);
        BeeProManager.getInstance(this.Mainactivity).addManagerCallback(mBumblebeeCallback);


        getDfuHelper();
        // When Bluetooth is off, the system enable prompt is started, but init carries on and
        // reports success either way.
        if (!isBLEEnabled()) {
            redirect2EnableBT();
        }

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Location permissions are requested with request code 1, since Android ties BLE scanning
        // to them on many versions.
        ActivityCompat.requestPermissions(Mainactivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        JSONObject data = new JSONObject();
        data.put("type", "init");
        data.put("msg", "初始化成功");

        detailData(callback, true, data);

    }

    /**
     * Expects json to carry an integer "mode" and a string "filePath".
     */
    @JSMethod(uiThread = true)
    public void update(JSONObject json, JSCallback callback) {
        updateCallback = callback;
        mContext = mWXSDKInstance.getContext();

        Mainactivity = (Activity) mWXSDKInstance.getContext();

        int workMode = json.getInteger("mode");
        String filePath = json.getString("filePath");

        // The helper picks the work mode to use from the requested one, and the shared config
        // takes that mode.
        OtaModeInfo otaModeInfo = getDfuHelper().getPriorityWorkMode(workMode);
        getDfuConfig().setOtaWorkMode(otaModeInfo.getWorkmode());

        try {
            // The file is checked against mOtaDeviceInfo, which the helper callback sets on
            // STATE_PREPARED, so the device should be connected and prepared first. A DfuException
            // ends the call with a single, non-kept-alive failure invoke.
            mBinInfo = BinFactory.loadImageBinInfo(filePath, mOtaDeviceInfo, SettingsHelper.getInstance().isVersionCheckEnabled());
        } catch (DfuException e) {
            e.printStackTrace();
            JSONObject data = new JSONObject();
            data.put("type", "update");
            data.put("code", -1);
            data.put("msg", e.getLocalizedMessage());
            detailData(callback, false, data);
            return;
        }

        getDfuConfig().setFilePath(filePath);

        // The device check comes after the image load, so a bad file is reported even when nothing
        // is connected.
        if (mSelectedDevice == null) {
            JSONObject data = new JSONObject();
            data.put("type", "update");
            data.put("code", -1);
            data.put("msg", "设备未连接");
            detailData(callback, false, data);
            return;
        }

        // The file indicator becomes -1 when the prompt setting is off or when the file lists no
        // content types.
        if (!SettingsHelper.getInstance().isUploadFilePromptEnabled()) {
            getDfuConfig().setFileIndicator(-1);
            startOtaProcess();
        } else {
            List<FileTypeInfo> supportTypeList = DfuAdapter.getSupportedFileContents(mBinInfo);
            if (null == supportTypeList || supportTypeList.size() <= 0) {
                getDfuConfig().setFileIndicator(-1);
                startOtaProcess();
            } else if (supportTypeList.size() == 1) {
                FileTypeInfo fileTypeInfo = supportTypeList.get(0);
                // A single type is sent as its one bit: a bit number of 3 gives 1 << 3 = 8.
                getDfuConfig().setFileIndicator(1 << fileTypeInfo.getBitNumber());
                startOtaProcess();
            } else {
                // Several content types: the user picks them, and their mask is sent.
                SelectFileContentTypeFragment.getInstance(null, supportTypeList,
                        new SelectFileContentTypeFragment.OnDialogListener() {
                            @Override
                            public void onSubmit(int indicator) {
                                getDfuConfig().setFileIndicator(indicator);
                                startOtaProcess();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling reports failure through a single invoke without
                                // keep-alive, and no OTA run is started.
                                JSONObject data = new JSONObject();
                                data.put("type", "update");
                                data.put("code", -1);
                                data.put("msg", "已取消");
                                detailData(callback, false, data);
                            }
                        }).show(((FragmentActivity) Mainactivity).getSupportFragmentManager(),
                        "SelectFileContentTypeFragment");
            }
        }
    }


    /**
     * Needs mSelectedDevice, which update checks first. It copies the address and the stored
     * settings into the shared config and asks the helper to start.
     */
    public void startOtaProcess() {
        getDfuConfig().setAddress(mSelectedDevice.getAddress());

        getDfuConfig().setAutomaticActiveEnabled(SettingsHelper.getInstance().isAutomaticActiveEnabled());

        //OTA升级流程相关配置
        getDfuConfig().setBatteryCheckEnabled(SettingsHelper.getInstance().isBatteryCheckEnabled());
        getDfuConfig().setBatteryLevelFormat(SettingsHelper.getInstance().getDfuBatteryLevelFormat());
        getDfuConfig().setVersionCheckEnabled(SettingsHelper.getInstance().isVersionCheckEnabled());
        getDfuConfig().setBufferCheckLevel(SettingsHelper.getInstance().getDfuBufferCheckLevel());

        //控制发送速度
        int speedLevelValue = DfuUtils.getControlSpeed(SettingsHelper.getInstance().getDfuSpeedControlLevel());
        // A positive speed from the settings level turns speed control on with that value; zero or
        // less turns it off and stores 0.
        if (speedLevelValue > 0) {
            getDfuConfig().setSpeedControlEnabled(true);
            getDfuConfig().setControlSpeed(speedLevelValue);
        } else {
            getDfuConfig().setSpeedControlEnabled(false);
            getDfuConfig().setControlSpeed(0);
        }

        // A refused start is reported as an onError event through updateCallback, and progress is
        // left as it was.
        if (!getDfuHelper().startOtaProcess(getDfuConfig())) {
            JSONObject data = new JSONObject();
            data.put("type", "onError");
            data.put("msg", "操作失败");
            detailData(updateCallback, true, data);
            return;
        }
        // Resetting to -1 lets the first progress of the new run pass the change check in
        // onProgressChanged, unless that value is itself -1.
        progress = -1;
    }

    @JSMethod(uiThread = true)
    public void disconnect() {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        // Only asks the helper to disconnect and reports nothing from here; mSelectedDevice stays
        // set.
        getDfuHelper().disconnect();

    }

    /**
     * Stores the target name and callback, creates the scanner on the first call and reuses it on
     * later calls, and then restarts scanning; matches are handled in mScannerCallback.
     */
    @JSMethod(uiThread = true)
    public void connect(JSONObject json, JSCallback callback) {
        name = json.getString("name");
        connectCallback = callback;
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        ScannerParams para = new ScannerParams(17);
        para.setScanPeriod(40000);
        if (mScannerPresenter == null) {
            mScannerPresenter = new ScannerPresenter(Mainactivity, para, mScannerCallback);
            mScannerPresenter.init();
        }
        // The scan is stopped first and connect is cleared before the new scan starts, so the new
        // scan can accept a fresh match even if an earlier call had already taken one.
        mScannerPresenter.scanDevice(false);

        JSONObject data = new JSONObject();
        data.put("type", "scanDevice");

        detailData(this.connectCallback, true, data);

        this.connect = false;
        mScannerPresenter.scanDevice(true);

    }


    /**
     * Fetches the helper singleton on first use and registers the callback once for this module.
     * It passes Mainactivity, so init must already have set it.
     */
    public DfuHelper getDfuHelper() {
        if (mDfuHelper == null) {
            mDfuHelper = DfuHelper.getInstance(Mainactivity);
            mDfuHelper.addDfuHelperCallback(mDfuHelperCallback);
        }

        return mDfuHelper;
    }

    /**
     * Connection states go to connectCallback, while process, progress and error events go to
     * updateCallback (errors to connectCallback while update() has not been called).
     */
    protected final DfuAdapter.DfuHelperCallback mDfuHelperCallback = new DfuAdapter.DfuHelperCallback() {
        @Override
        public void onStateChanged(int processState) {
            super.onStateChanged(processState);

            // Only the connecting, prepared and disconnecting states are passed on. PREPARED also
            // caches the device info that update checks the image against, and DISCONNECTING
            // clears it.
            if (processState == DfuConstants.STATE_CONNECTING) {
                JSONObject data = new JSONObject();
                data.put("type", "connecting");
                detailData(connectCallback, true, data);
            } else if (processState == DfuConstants.STATE_PREPARED) {
                JSONObject data = new JSONObject();
                data.put("type", "prepared");
                detailData(connectCallback, true, data);
                mOtaDeviceInfo = getDfuHelper().getOtaDeviceInfo();
            } else if (processState == DfuConstants.STATE_DISCONNECTING) {
                mOtaDeviceInfo = null;
                JSONObject data = new JSONObject();
                data.put("type", "disconnecting");
                detailData(connectCallback, true, data);
            }

        }

        @Override
        public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
            super.onTargetInfoChanged(otaDeviceInfo);
        }

        @Override
        public void onError(int type, int code) {

            try {

                String errorMessage = "";
                // A connection error is formatted as such. Every other type is formatted as an
                // OTA failure.
                if (type == DfuConstants.ERROR_TYPE_CONNECTION) {
                    errorMessage = String.format(Mainactivity.getString(R.string.rtk_dfu_toast_connection_error_message), DfuHelperImpl.parseConnectionErrorCode(Mainactivity.getApplicationContext(), code));
                } else {
                    errorMessage = String.format(Mainactivity.getString(R.string.rtkbt_ota_toast_ota_failed), DfuHelperImpl.parseErrorCode(Mainactivity.getApplicationContext(), code));
                }

                JSONObject data = new JSONObject();
                data.put("type", "onError");
                data.put("msg", errorMessage);
                // Before any update, a connection error goes to the connect callback.
                detailData(updateCallback != null ? updateCallback : connectCallback, true, data);
            } catch (Exception ex) {
                // A failure while building the message is logged and shown as a short toast
                // instead of reaching JavaScript.
                ex.printStackTrace();
                ZLogger.e(ex.toString());
                Toast.makeText(Mainactivity, "352" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProcessStateChanged(int state, Throughput throughput) {
            super.onProcessStateChanged(state, throughput);

            //状态回调
            String mProcessState_Message = Mainactivity.getString(DfuHelperImpl.getStateResId(state));
            // The state's text comes from the SDK's string resource for that state and is sent
            // together with the raw state number.
            JSONObject data = new JSONObject();
            data.put("type", "onProcessStateChanged");
            data.put("state", state);
            data.put("msg", mProcessState_Message);
            detailData(updateCallback, true, data);

        }

        @Override
        public void onProgressChanged(DfuProgressInfo info) {
            super.onProgressChanged(info);
            // Only changed values are sent: reports of 10, 10 and 11 produce two events, one for
            // 10 and one for 11.
            if (progress != info.getProgress()) {
                progress = info.getProgress();
                JSONObject data = new JSONObject();
                data.put("type", "onProgressChanged");
                data.put("progress", progress);
                detailData(updateCallback, true, data);
            }

        }
    };


    /**
     * Returns false when there is no Bluetooth service, no adapter, or the adapter is off.
     */
    protected boolean isBLEEnabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) Mainactivity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = null;
        if (bluetoothManager != null) {
            adapter = bluetoothManager.getAdapter();
        }
        return adapter != null && adapter.isEnabled();
    }


    /**
     * One config is created on first use and reused by every update; each update overwrites the
     * fields it sets.
     */
    public DfuConfig getDfuConfig() {
        if (mDfuConfig == null) {
            mDfuConfig = new DfuConfig();
        }
        return mDfuConfig;
    }

    /**
     * Starts the system prompt to turn Bluetooth on, using request code 35.
     */
    public void redirect2EnableBT() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        int REQUEST_ENABLE_BT = 35;
        Mainactivity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Parses time as yyyy-MM-dd HH:mm:ss. It returns 1 if that time lies before now and 0 if it is
     * now or later; when parsing fails, the starting value 1 is returned.
     */
    private int TimeCompare(String time) {
        int days = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date EndTime = new Date(System.currentTimeMillis());//当前时间
            Date Time = format.parse(time);//第二个时间

            long diff = EndTime.getTime() - Time.getTime();

            if (diff > 0) {
                days = 1;
                Log.w("ddd", "ddddddd");
            } else {
                days = 0;
                Log.w("2ddd", "2ddddddd");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The SDK singletons outlive the page: its callbacks leave them with it.
        if (mDfuHelper != null) {
            // The Bumblebee callback is removed only inside this check, so it stays registered if
            // the helper was never created.
            mDfuHelper.removeDfuHelperCallback(mDfuHelperCallback);
            BeeProManager.getInstance(Mainactivity).removeManagerCallback(mBumblebeeCallback);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();

    }

    /**
     * With keepAlive the Weex callback stays valid for further calls; without it the callback is
     * invoked once. Each payload is also logged.
     */
    public static void detailData(JSCallback jsCallback, boolean keepAlive, JSONObject data) {
        Log.e("#####", data.toJSONString() + " ");
        if (keepAlive) {
            jsCallback.invokeAndKeepAlive(data);
        } else {
            jsCallback.invoke(data);
        }
    }


}
