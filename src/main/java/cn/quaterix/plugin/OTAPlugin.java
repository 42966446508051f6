/*
 * Exposes Bluetooth firmware OTA upgrade to uni-app JavaScript. startUpgrade checks the device
 * address and file path, creates PhyCore on first use and registers this module as its
 * UpgradeCallback. The library's progress, status, failure and success events are then forwarded
 * through returnMessage as resultCode/resultMsg/resultData objects. The callback field is shared
 * state: startUpgrade and requestPermission each overwrite it, so upgrade events and permission
 * denials go to whichever JS callback arrived last. Status queries and cancel do nothing until
 * startUpgrade has created phyCore.
 */
package cn.quaterix.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.phy.otalib.PhyCore;
import com.phy.otalib.UpgradeCallback;
import com.phy.otalib.bean.BasePhyDevice;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class OTAPlugin extends UniModule implements UpgradeCallback {

    /**
     * Created lazily by startUpgrade and set back to null by cancelUpgradeAndDisconnect, so the
     * next startUpgrade fetches the instance again and registers this module as its callback
     * again.
     */
    private PhyCore phyCore;

    /**
     * Requested as one batch by requestPermission; onRequestPermissionsResult checks the result
     * for each entry.
     */
    private static String[] permissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK
    };
    /**
     * Tags this module's permission request so onRequestPermissionsResult ignores results for
     * other request codes.
     */
    final int REQUEST_CODE = 11111;

    /**
     * Target of every returnMessage call and of permission-denial messages; it is replaced by each
     * startUpgrade or requestPermission call.
     */
    private UniJSCallback callback;

    /**
     * 开始升级
     *
     * @param params
     *            配置信息
     * @param callback
     *            回调的方法
     */
    @UniJSMethod(uiThread = false)
    public void startUpgrade(JSONObject params, UniJSCallback callback) {
        // Stored before validation so that the error codes 100–102 below, and later library
        // events, reach this caller.
        this.callback = callback;

        String macAddress = params.getString("macAddress");
        String filePath = params.getString("filePath");
        if (null == phyCore) {
            phyCore = PhyCore.getInstance(mUniSDKInstance.getContext());
            phyCore.setUpgradeCallback(this);
        }
        // Checks run in a fixed order and stop at the first failure: missing input gives 100, an
        // upgrade already running gives 101, and a bad extension gives 102.
        if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(filePath)) {
            returnMessage(100, "请选择正确的设备和升级文件","");
            return;
        }
        if (phyCore.isUpgrade()) {
            returnMessage(101, "正在升级中，请在升级成功之后操作。","");
            return;
        }
        // The suffix match is case-sensitive, so "fw.hex" passes but "fw.HEX" gets code 102.
        if (!(filePath.endsWith(".hex16") || filePath.endsWith(".hex") || filePath.endsWith(".hexe")
                || filePath.endsWith(".res") || filePath.endsWith(".hexe16") || filePath.endsWith(".bin"))) {
            returnMessage(102, "请选择正确的OTA升级文件","");
            return;
        }
        // An existing connection is dropped before startUpgradeMulti opens its own connection to
        // macAddress.
        if (phyCore.isConnected()) {
            phyCore.disconnect();
        }
        phyCore.startUpgradeMulti(macAddress, filePath);
    }

    /**
     * 取消升级并断开蓝牙
     *
     * @param params
     *            配置信息
     * @param callback
     *            回调的方法
     */
    @UniJSMethod(uiThread = false)
    public void cancelUpgradeAndDisconnect(JSONObject params, UniJSCallback callback) {

        if (null != phyCore) {
            if (phyCore.isUpgrade()) {
                phyCore.cancelUpgrade();
            }
            if (phyCore.isConnected()) {
                phyCore.disconnect();
            }
            // Dropping the reference makes the status queries silent until startUpgrade runs
            // again; the callback is answered only when there was something to cancel.
            phyCore = null;
            callback.invoke("");
        }

    }

    /**
     * 申请权限
     *
     * @param params
     *            配置信息
     * @param callback
     *            回调的方法
     */
    @UniJSMethod(uiThread = true)
    public void requestPermission(JSONObject params, UniJSCallback callback) {
        this.callback = callback;
        if (mUniSDKInstance.getContext() != null) {
            Log.e("wk", "=========");
            // The module context is cast to Activity because the permission request needs an
            // Activity; the answer arrives later in onRequestPermissionsResult.
            PermissionControler.requestPermissions((Activity) (mUniSDKInstance.getContext()), permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Sends one code-103 message for each denied entry, so two denials produce two
            // messages; nothing is sent when every permission is granted.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    callback.invokeAndKeepAlive(new JSONObject() {
                        {
                            put("resultCode", 103);
                            put("resultMsg", "权限被拒绝，请授权");
                            put("resultData", "");
                        }
                    });
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取是否正在升级中
     *
     * @param params
     *            配置信息
     * @param callback
     *            回调的方法
     */
    @UniJSMethod(uiThread = false)
    public void getUpgradeStatus(JSONObject params, UniJSCallback callback) {

        if (null != phyCore) {
            // Uses the callback passed to this call, not the shared field; when phyCore is null
            // the callback is never invoked.
            callback.invokeAndKeepAlive(new JSONObject() {
                {
                    put("resultCode", 300);
                    put("resultMsg", "是否升级中");
                    put("resultData", phyCore.isUpgrade());
                }
            });
        }
    }

    /**
     * 获取是否已连接
     *
     * @param params
     *            配置信息
     * @param callback
     *            回调的方法
     */
    @UniJSMethod(uiThread = false)
    public void getConnectStatus(JSONObject params, UniJSCallback callback) {

        if (null != phyCore) {
            callback.invokeAndKeepAlive(new JSONObject() {
                {
                    put("resultCode", 301);
                    put("resultMsg", "是否已连接");
                    put("resultData", phyCore.isConnected());
                }
            });
        }
    }

    @Override
    public void onProgress(double progress) {
        // Codes sent to JS: 200 success, 201 progress, 202 status text, 203 failure with a device
        // code or error number.
        returnMessage(201, "升级进度", progress);
    }

    @Override
    public void onStatus(String status) {
        returnMessage(202, "操作状态", status);
    }

    @Override
    public void onFailed(BasePhyDevice device) {
        returnMessage(203, "升级失败", device.getCode());
    }

    @Override
    public void onSuccess() {
        returnMessage(200, "升级完成","");
    }

    /**
     * 特殊异常返回
     * @param errorCode 错误码
     */
    @Override
    public void onSpecialExceptionHandling(int errorCode) {
        returnMessage(203, "升级失败", errorCode);
    }

    /**
     * 回调消息，页面接收
     * @param code 状态码
     * @param msg  消息
     * @param data 请求返回的数据
     */
    private void returnMessage(int code, String msg, Object data) {
        // invokeAndKeepAlive lets the same JS callback receive the whole stream of progress and
        // status messages, not just one.
        callback.invokeAndKeepAlive(new JSONObject() {
            {
                put("resultCode", code);
                put("resultMsg", msg);
                put("resultData", data);
            }
        });
    }
}
