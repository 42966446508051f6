// Stand-in for the Realtek BBPro SDK's core (com.realsil.sdk.bbpro): the names of the status indexes.
package com.realsil.sdk.bbpro.core.protocol.params;

import java.util.HashMap;
import java.util.Map;

public final class Parameters {
    public static final byte STATUS_RWS_STATE = 0x00;
    public static final byte STATUS_RWS_CHANNEL = 0x01;
    public static final byte STATUS_BATTERY = 0x02;
    public static final byte STATUS_APT = 0x03;
    public static final Map<Byte, String> STATUS_INDEX_MAPS = new HashMap<>();

    static {
        STATUS_INDEX_MAPS.put(STATUS_RWS_STATE, "RWS_STATE");
        STATUS_INDEX_MAPS.put(STATUS_RWS_CHANNEL, "RWS_CHANNEL");
        STATUS_INDEX_MAPS.put(STATUS_BATTERY, "BATTERY");
        STATUS_INDEX_MAPS.put(STATUS_APT, "APT");
    }

    private Parameters() {
    }
}
