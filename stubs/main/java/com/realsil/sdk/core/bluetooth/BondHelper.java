// Stand-in for the Realtek core SDK (com.realsil.sdk.core): removes a device's bond.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothDevice;

public final class BondHelper {
    private BondHelper() {
    }

    /** Asks to remove the bond (a hidden API); false when it can't. */
    public static boolean removeBond(BluetoothDevice device) {
        try {
            return (boolean) device.getClass().getMethod("removeBond").invoke(device);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
