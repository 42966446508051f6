// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): the OTA target as it reported itself:
// its address and the version of each content type it runs.
package com.realsil.sdk.dfu.model;

import java.util.HashMap;
import java.util.Map;

public class OtaDeviceInfo {
    public final String address;
    public final Map<Integer, Integer> versions = new HashMap<>();

    public OtaDeviceInfo(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "OtaDeviceInfo{address=" + address + ", versions=" + versions + "}";
    }
}
