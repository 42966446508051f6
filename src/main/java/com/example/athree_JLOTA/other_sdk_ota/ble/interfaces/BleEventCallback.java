package com.example.athree_JLOTA.other_sdk_ota.ble.interfaces;

import android.bluetooth.BluetoothDevice;

import com.example.athree_JLOTA.other_sdk_ota.ble.model.BleScanInfo;

/**
 * BLE events from BleManager; override the ones of interest.
 */
public abstract class BleEventCallback {
    /** The Bluetooth adapter was switched on or off. */
    public void onAdapterChange(boolean enable) {
    }

    /** A scan started (true) or ended (false). */
    public void onDiscoveryBleChange(boolean enable) {
    }

    /** A scan found a device. */
    public void onDiscoveryBle(BluetoothDevice device, BleScanInfo info) {
    }

    /** The link to a device changed; status is a BluetoothProfile state. */
    public void onBleConnection(BluetoothDevice device, int status) {
    }

    /** The device sent data on its link (a notification). */
    public void onBleDataNotification(BluetoothDevice device, byte[] data) {
    }
}
