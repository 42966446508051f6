/*
 * Exposes Bluetooth LE device connection and firmware OTA upgrade to script pages, and reports
 * every step as a JSON object whose "type" field names the event. init sets up logging, builds the
 * OTA manager and asks for location permissions. connect starts a timed scan, and the shared event
 * listener connects the first device whose name matches. update feeds a firmware path to the OTA
 * manager and forwards its events. connect and disconnect use bleManager, which only init assigns,
 * so init must run first; name, connectCallback and currDevice are shared between connect and the
 * listener.
 */
package com.example.athree_JLOTA;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.athree_JLOTA.other_sdk_ota.OTAManager;
import com.example.athree_JLOTA.other_sdk_ota.ble.BleManager;
import com.example.athree_JLOTA.other_sdk_ota.ble.interfaces.BleEventCallback;
import com.example.athree_JLOTA.other_sdk_ota.ble.model.BleScanInfo;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.util.BluetoothUtil;
import com.jieli.jl_bt_ota.util.CHexConver;
import com.jieli.jl_lib_set.JL_Log;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JLOTAModule extends WXModule {
    private static final String TAG = "####PGShot";
    public static Context mContext;
    public static Activity Mainactivity;
    private static JSCallback Shot_CB;
    private JSCallback connectCallback;
    private JSCallback updateCallback;
    private String name;
    private BluetoothDevice currDevice;
    private BleManager bleManager = null;
    private OTAManager otaManager;
    /**
     * A single listener instance, so connect can remove and re-add the same object across calls.
     */
    private BleEventCallback bleEventCallback = new BleEventCallback() {
        @Override
        public void onAdapterChange(boolean enable) {
            super.onAdapterChange(enable);
        }

        @Override
        public void onDiscoveryBleChange(boolean enable) {
            super.onDiscoveryBleChange(enable);
        }

        @Override
        public void onDiscoveryBle(BluetoothDevice device, BleScanInfo info) {
            super.onDiscoveryBle(device, info);
            // Matches against the name stored by connect; a device with no name never matches.
            // "connectDevice" is reported when the connection is requested, not when it is
            // established.
            if (name.equals(device.getName())) {
                bleManager.stopLeScan();
                // Both branches connect to the new device; they differ only in dropping the
                // previously held one first.
                if (currDevice != null) {
                    bleManager.disconnectBleDevice(currDevice);
                    bleManager.connectBleDevice(device);
                } else {
                    bleManager.connectBleDevice(device);
                }
                JSONObject success = new JSONObject();
                success.put("type", "connectDevice");
                detailData(connectCallback, true, success);
            }
        }

        @Override
        public void onBleConnection(BluetoothDevice device, int status) {
            super.onBleConnection(device, status);
            // Only the final connected and disconnected states are reported. currDevice is set
            // only once a link is actually up, so disconnect() and the next connect() act only on
            // a device that really connected.
            if (status == BluetoothProfile.STATE_DISCONNECTED) {
                JSONObject success = new JSONObject();
                success.put("type", "disconnecting");
                detailData(connectCallback, true, success);
            } else if (status == BluetoothProfile.STATE_CONNECTED) {
                JSONObject success = new JSONObject();
                success.put("type", "connecting");
                detailData(connectCallback, true, success);
                currDevice = device;
            }
        }
    };

    @JSMethod(uiThread = true)
    public void init(JSONObject params, JSCallback jsCallback) {
        // Each exposed method refreshes these statics from the calling page; the cast requires the
        // page context to be an Activity.
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) (mWXSDKInstance.getContext());
        bleManager = BleManager.getInstance();
        JL_Log.setLog(true);
        JL_Log.setIsSaveLogFile(true, Mainactivity);

        com.jieli.jl_bt_ota.util.JL_Log.setLog(true);
        com.jieli.jl_bt_ota.util.JL_Log.setIsSaveLogFile(Mainactivity, true);
        // A construction failure is only logged; update() tries again when otaManager is still
        // null, and reports onError if that fails too.
        try {
            otaManager = new OTAManager(Mainactivity);
        } catch (Exception e) {
            Log.e("###", "Exception" + e.getLocalizedMessage());
        }
        // If either location permission is missing, both are requested with code 1. The answer is
        // not waited for, so "init" is reported as a success whether or not they are granted.
        if ((ContextCompat.checkSelfPermission(Mainactivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(Mainactivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //使用ActivityCompat.requestPermissions方法申请权限,第三个参数是请求码,是自己随便定的
            ActivityCompat.requestPermissions(Mainactivity, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 1);
        }
        JSONObject success = new JSONObject();
        success.put("type", "init");
        success.put("msg", "初始化成功");
        detailData(jsCallback, true, success);
    }

    @JSMethod(uiThread = true)
    public void update(JSONObject params, JSCallback jsCallback) {
        // Only the latest caller receives events. Each upgrade listener reads this field, so
        // anything an earlier upgrade still reports also goes to the new callback.
        updateCallback = jsCallback;
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) (mWXSDKInstance.getContext());
        String url = params.getString("filePath");

        if (otaManager == null) {
            try {
                otaManager = new OTAManager(Mainactivity);
            } catch (Exception e) {
                Log.e("###", "Exception" + e.getLocalizedMessage());
                JSONObject data = new JSONObject();
                data.put("type", "onError");
                data.put("msg", e.getLocalizedMessage());
                detailData(updateCallback, true, data);
                return;
            }
        }
        // A running upgrade is stopped before the new firmware path is set and a new upgrade is
        // started.
        otaManager.cancelOTA();
        otaManager.getBluetoothOption().setFirmwareFilePath(url);
        otaManager.startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                Log.e("###", "onStartOTA");
            }

            @Override
            public void onNeedReconnect(@NonNull String addr) {
                Log.e("###", "onNeedReconnect  " + addr);
                // The reconnect address is the given one with its last byte incremented
                com.jieli.jl_bt_ota.util.JL_Log.i("zzc_ota", "change addr before : " + addr);
                // Example: "AA:BB:CC:DD:EE:0F" gives last byte 15, which becomes 16, so the OTA
                // manager reconnects to "AA:BB:CC:DD:EE:10". The BLE manager is still given the
                // original address.
                byte[] byteAddr = BluetoothUtil.addressCovertToByteArray(addr);
                int lastIndex = CHexConver.byteToInt(byteAddr[byteAddr.length - 1]);
                lastIndex += 1;
                byteAddr[byteAddr.length - 1] = CHexConver.intToByte(lastIndex);
                String addr1 = BluetoothUtil.hexDataCovetToAddress(byteAddr);
                com.jieli.jl_bt_ota.util.JL_Log.i("zzc_ota", "change addr after: " + addr1);
                otaManager.setReconnectAddr(addr1);
                bleManager.setReconnectDevAddr(addr);
            }

            @Override
            public void onProgress(int type, float progress) {
                // Type 0 is labelled as file checking and any other type as upgrading; progress is
                // passed on unchanged.
                JSONObject data = new JSONObject();
                data.put("type", "onProgressChanged");
                data.put("active", type);
                data.put("msg", type == 0 ? "校验文件" : "升级中");
                data.put("progress", progress);
                detailData(updateCallback, true, data);
            }

            @Override
            public void onStopOTA() {
                // Stopping is reported to the page as completion; cancellation and errors have
                // their own event types.
                JSONObject data = new JSONObject();
                data.put("type", "onComplete");
                detailData(updateCallback, true, data);
            }

            @Override
            public void onCancelOTA() {
                JSONObject data = new JSONObject();
                data.put("type", "onCancel");
                detailData(updateCallback, true, data);
            }

            @Override
            public void onError(@NonNull BaseError error) {
                JSONObject data = new JSONObject();
                data.put("type", "onError");
                data.put("msg", error.getMessage());
                detailData(updateCallback, true, data);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void disconnect() {
        // Acts only on a device recorded by the listener, and clears it so a repeated call does
        // nothing. No event is sent from here; a "disconnecting" report comes only through the
        // listener.
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) (mWXSDKInstance.getContext());
        if (currDevice != null) {
            bleManager.disconnectBleDevice(currDevice);
            currDevice = null;
        }
    }

    @JSMethod(uiThread = true)
    public void connect(JSONObject params, JSCallback jsCallback) {
        name = params.getString("name");
        connectCallback = jsCallback;
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) (mWXSDKInstance.getContext());
        // Removing the listener before adding it keeps repeated connect calls from stacking it.
        bleManager.unregisterBleEventCallback(bleEventCallback);
        bleManager.registerBleEventCallback(bleEventCallback);
        // The old link and any running scan are ended first, and currDevice is cleared so the
        // listener does not disconnect a stale device again when the new match arrives.
        if (currDevice != null) {
            bleManager.disconnectBleDevice(currDevice);
        }
        if (bleManager.isBleScanning()) {
            bleManager.stopLeScan();
        }
        currDevice = null;
        // The scan window is 10 * 1000 ms = 10 s. If Bluetooth is off, only enabling is requested:
        // no scan starts and nothing is reported, so the page has to call connect again.
        if (bleManager.isBluetoothEnable()) {
            bleManager.startLeScan(10 * 1000L);
            JSONObject success = new JSONObject();
            success.put("type", "scanDevice");
            detailData(connectCallback, true, success);
        } else {
            bleManager.enableBluetooth();
        }
    }

    private int TimeCompare(String jcDay) {
        SimpleDateFormat currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date curDate = new Date(System.currentTimeMillis());
            Date oldTime = currentTime.parse(jcDay);
            if ((curDate.getTime() - oldTime.getTime()) > 0) {
                Log.w("ddd", "ddddddd");
                return 1;
            }
            Log.w("2ddd", "2ddddddd");
        } catch (ParseException e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The BLE manager lives on; the page's callbacks leave it with the page.
        if (bleManager != null) {
            bleManager.unregisterBleEventCallback(bleEventCallback);
        }
        // Frees the OTA manager's resources when the hosting page's activity is destroyed.
        if (otaManager != null) {
            otaManager.release();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    /**
     * Logs each payload before sending it. With isKeepAlive true the same script callback can fire
     * repeatedly, which the progress and connection events rely on; every call in this class
     * passes true.
     */
    public static void detailData(
            JSCallback jsCallback, boolean isKeepAlive, JSONObject data
    ) {
        Log.e("#####", data.toJSONString() + " ");
        if (isKeepAlive) {
            jsCallback.invokeAndKeepAlive(data);
        } else {
            jsCallback.invoke(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }
}
