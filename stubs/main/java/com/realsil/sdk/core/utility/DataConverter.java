// Stand-in for the Realtek core SDK (com.realsil.sdk.core): byte and hex text conversions.
package com.realsil.sdk.core.utility;

import java.util.Locale;

public final class DataConverter {
    private DataConverter() {
    }

    /** "0A1B..." for the bytes; "" for null. */
    public static String bytes2Hex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            text.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return text.toString();
    }

    /** "0A 1B ..." for the bytes; "" for null. */
    public static String bytes2HexWithSeparate(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return text.toString();
    }

    /** The bytes of hex text (spaces ignored); an odd digit count or other characters throw. */
    public static byte[] hex2Bytes(String hex) {
        String digits = hex.replace(" ", "");
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] data = new byte[digits.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
