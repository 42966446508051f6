// Stand-in for the Realtek core SDK (com.realsil.sdk.core): what to scan for (the scan mechanism, a
// number the caller picks) and for how long.
package com.realsil.sdk.core.bluetooth.scanner;

public class ScannerParams {
    public static final long DEFAULT_SCAN_PERIOD = 10000;
    private final int scanMechanism;
    private long scanPeriod = DEFAULT_SCAN_PERIOD;

    public ScannerParams(int scanMechanism) {
        this.scanMechanism = scanMechanism;
    }

    public int getScanMechanism() {
        return scanMechanism;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public void setScanPeriod(long scanPeriod) {
        this.scanPeriod = scanPeriod;
    }
}
