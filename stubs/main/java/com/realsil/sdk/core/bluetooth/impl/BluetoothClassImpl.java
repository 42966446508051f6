// Stand-in for the Realtek core SDK (com.realsil.sdk.core): Bluetooth class checks.
package com.realsil.sdk.core.bluetooth.impl;

import android.bluetooth.BluetoothClass;

public final class BluetoothClassImpl {
    private BluetoothClassImpl() {
    }

    /** True for a peripheral class device (keyboard, pointer, remote control...). */
    public static boolean isHidDevice(BluetoothClass bluetoothClass) {
        return bluetoothClass != null
                && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL;
    }
}
