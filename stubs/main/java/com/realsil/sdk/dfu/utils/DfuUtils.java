// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): helpers.
package com.realsil.sdk.dfu.utils;

public final class DfuUtils {
    /** Bytes a second for each speed control level. */
    public static final int BYTES_PER_LEVEL = 1024;

    private DfuUtils() {
    }

    /** The speed (bytes a second) of a speed control level; 0 (no control) for level 0 or less. */
    public static int getControlSpeed(int level) {
        return level <= 0 ? 0 : level * BYTES_PER_LEVEL;
    }
}
