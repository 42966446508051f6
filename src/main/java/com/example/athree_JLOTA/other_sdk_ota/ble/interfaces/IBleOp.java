package com.example.athree_JLOTA.other_sdk_ota.ble.interfaces;

import android.bluetooth.BluetoothGatt;

import java.util.UUID;

/**
 * 跟ble操作相关的SDK回调接口
 */
public interface IBleOp {
    /**
     * BLE写入数据
     * @param gatt  ble GATT
     * @param serviceUuid 服务id
     * @param characteristicUuid 特征id
     * @param data 数据
     * @return 是否写入成功
     */
    boolean writeDataByBle(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid, byte[] data);
    /**
     * 获取设备支持的BLE最大MTU
     */
    int getBleMtu();
}
