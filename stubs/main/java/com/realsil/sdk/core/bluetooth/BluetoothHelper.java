// Stand-in for the Realtek core SDK (com.realsil.sdk.core): Bluetooth helpers.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BluetoothHelper {
    private BluetoothHelper() {
    }

    /** The devices linked on that profile, as BluetoothProfileManager knows them. */
    public static List<BluetoothDevice> getConnectedBluetoothDevices(int profile) {
        BluetoothProfileManager manager = BluetoothProfileManager.getInstance();
        return manager == null ? new ArrayList<>() : manager.getConnectedDevices(profile);
    }

    /** Six address bytes, least significant first (as devices send them), to "AA:BB:...". */
    public static String convertMac(byte[] bytes) {
        if (bytes == null || bytes.length < 6) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 5; i >= 0; i--) {
            mac.append(String.format(Locale.US, "%02X", bytes[i] & 0xFF));
            if (i > 0) {
                mac.append(':');
            }
        }
        return BluetoothAdapter.checkBluetoothAddress(mac.toString()) ? mac.toString() : null;
    }
}
