// Stand-in for the Realtek core SDK (com.realsil.sdk.core): what a scan reports.
package com.realsil.sdk.core.bluetooth.scanner;

public class ScannerCallback {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;

    public void onScanStateChanged(int state) {
    }

    public void onNewDevice(ExtendedBluetoothDevice device) {
    }
}
