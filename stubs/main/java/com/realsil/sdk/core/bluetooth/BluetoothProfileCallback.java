// Stand-in for the Realtek core SDK (com.realsil.sdk.core): told of A2DP link changes.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothProfileCallback {
    public void onA2dpStateChanged(BluetoothDevice device, int state) {
    }
}
