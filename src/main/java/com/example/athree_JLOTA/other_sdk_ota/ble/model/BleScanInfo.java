/*
 * Holds what one scan result showed of a device, for logging through toString.
 */
package com.example.athree_JLOTA.other_sdk_ota.ble.model;

/**
 * What a scan saw of a device: its advertising data, signal strength and whether it takes links.
 */
public class BleScanInfo {
    private final byte[] rawData;
    private final int rssi;
    private final boolean enableConnect;

    public BleScanInfo(byte[] rawData, int rssi, boolean enableConnect) {
        this.rawData = rawData;
        this.rssi = rssi;
        this.enableConnect = enableConnect;
    }

    @Override
    public String toString() {
        // Prints the raw data's length, not its bytes; a missing record shows as 0 bytes.
        return "BleScanInfo{rssi=" + rssi + ", enableConnect=" + enableConnect
                + ", rawData=" + (rawData == null ? 0 : rawData.length) + " bytes}";
    }
}
