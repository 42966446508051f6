// Stand-in for the JieLi OTA library (com.jieli.jl_bt_ota): byte and int conversions.
package com.jieli.jl_bt_ota.util;

public final class CHexConver {
    private CHexConver() {
    }

    /** The byte as an unsigned value, 0..255. */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** The low eight bits of the value. */
    public static byte intToByte(int value) {
        return (byte) value;
    }
}
