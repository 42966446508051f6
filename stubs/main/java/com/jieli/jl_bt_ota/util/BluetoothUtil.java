// Stand-in for the JieLi OTA library (com.jieli.jl_bt_ota): Bluetooth address conversions.
package com.jieli.jl_bt_ota.util;

import java.util.Locale;

public final class BluetoothUtil {
    private BluetoothUtil() {
    }

    /** "AA:BB:CC:DD:EE:0F" to its six bytes, most significant first; null for no address. */
    public static byte[] addressCovertToByteArray(String address) {
        if (address == null || !address.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            return null;
        }
        String[] parts = address.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /** Six bytes to "AA:BB:CC:DD:EE:0F"; null for any other length. */
    public static String hexDataCovetToAddress(byte[] data) {
        if (data == null || data.length != 6) {
            return null;
        }
        StringBuilder address = new StringBuilder();
        for (byte b : data) {
            if (address.length() > 0) {
                address.append(':');
            }
            address.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return address.toString();
    }
}
