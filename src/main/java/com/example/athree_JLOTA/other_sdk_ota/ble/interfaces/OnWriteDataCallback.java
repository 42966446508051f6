package com.example.athree_JLOTA.other_sdk_ota.ble.interfaces;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * Receives the outcome of a BLE write, with the device and characteristic it targeted.
 */
public interface OnWriteDataCallback {

    /**
     * BLE操作结果
     * @param device 蓝牙设备对象
     * @param serviceUuid 服务id
     * @param characteristicUuid 特征id
     * @param isWriteSuccess 写入是否成功 true-成功
     * @param data 数据
     */
    void onBleResult(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isWriteSuccess, byte[] data);
}
