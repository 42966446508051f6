// Stand-in for the Realtek core SDK (com.realsil.sdk.core): a BLE scan for the scan period through
// Android's scanner, each device reported once per scan.
package com.realsil.sdk.core.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class ScannerPresenter {
    private final Context context;
    private final ScannerParams params;
    private final ScannerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> found = new HashSet<>();
    private BluetoothAdapter adapter;
    private boolean scanning;

    private final Runnable timeout = () -> scanDevice(false);

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (scanning && found.add(result.getDevice().getAddress())) {
                callback.onNewDevice(new ExtendedBluetoothDevice(result.getDevice(), result.getRssi()));
            }
        }
    };

    public ScannerPresenter(Context context, ScannerParams params, ScannerCallback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    public void init() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Starts a scan for the period (false when Bluetooth is off), or stops the scan. */
    public boolean scanDevice(boolean enable) {
        if (adapter == null) {
            init();
        }
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (!enable) {
            if (scanning) {
                scanning = false;
                handler.removeCallbacks(timeout);
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
                callback.onScanStateChanged(ScannerCallback.STATE_IDLE);
            }
            return true;
        }
        if (scanner == null) {
            return false;
        }
        found.clear();
        scanning = true;
        callback.onScanStateChanged(ScannerCallback.STATE_SCANNING);
        handler.postDelayed(timeout, params.getScanPeriod());
        scanner.startScan(scanCallback);
        return true;
    }
}
