package com.example.athree_JLOTA.other_sdk_ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.example.athree_JLOTA.other_sdk_ota.ble.BleManager;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;

/**
 * Runs the OTA library's update over BleManager's link.
 */
public class OTAManager extends BluetoothOTAManager {
    private final BleManager bleManager = BleManager.getInstance();

    public OTAManager(Context context) {
        super(context);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return bleManager.getConnectedDevice();
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return bleManager.getConnectedBluetoothGatt();
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        return bleManager.writeDataByBleSync(device, data);
    }

    @Override
    public int getPacketSize() {
        return bleManager.getBleMtu();
    }

    /** The address under which the device comes back after it restarts for the update. */
    public void setReconnectAddr(String addr) {
        bleManager.setReconnectDevAddr(addr);
    }
}
