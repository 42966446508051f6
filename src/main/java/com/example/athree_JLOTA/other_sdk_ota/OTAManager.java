/*
 * Adapts the OTA library's manager to the shared BleManager. When the library asks for the linked
 * device, its GATT, the packet size or a write, BleManager answers. Notifications from the device
 * flow back through a registered callback into onReceiveDeviceData. The callback is registered in
 * the constructor and stays until release is called.
 */
package com.example.athree_JLOTA.other_sdk_ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.example.athree_JLOTA.other_sdk_ota.ble.BleManager;
import com.example.athree_JLOTA.other_sdk_ota.ble.interfaces.BleEventCallback;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;

/**
 * Runs the OTA library's update over BleManager's link. A device that restarts for the update is
 * found again at its reconnect address and linked through BleManager.
 */
public class OTAManager extends BluetoothOTAManager {
    private final BleManager bleManager = BleManager.getInstance();

    /**
     * Forwards notifications from every device, not only the linked one.
     */
    private final BleEventCallback bleEventCallback = new BleEventCallback() {
        @Override
        public void onBleDataNotification(BluetoothDevice device, byte[] data) {
            onReceiveDeviceData(device, data);
        }
    };

    public OTAManager(Context context) {
        super(context);
        bleManager.registerBleEventCallback(bleEventCallback);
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
        // Blocks until the device confirms the write or BleManager's write timeout passes.
        return bleManager.writeDataByBleSync(device, data);
    }

    @Override
    public int getPacketSize() {
        return bleManager.getBleMtu();
    }

    /** Stops listening to BleManager, which outlives this manager. */
    public void release() {
        bleManager.unregisterBleEventCallback(bleEventCallback);
    }

    /** The address under which the device comes back after it restarts for the update: a scan finds and links it. */
    public void setReconnectAddr(String addr) {
        bleManager.setReconnectDevAddr(addr);
        // Stopping first matters: startLeScan does nothing while a scan runs, so this restarts the
        // scan with a fresh timeout.
        bleManager.stopLeScan();
        bleManager.startLeScan(RECONNECT_TIMEOUT_MS);
    }
}
