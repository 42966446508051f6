// Stand-in for the PhyCore OTA library (com.phy.otalib): the device an upgrade failed on, with
// the code of its failure.
package com.phy.otalib.bean;

public class BasePhyDevice {
    private final String macAddress;
    private final int code;

    public BasePhyDevice(String macAddress, int code) {
        this.macAddress = macAddress;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return macAddress + " (" + code + ")";
    }
}
