/*
 * Stores and reads strings in a single private preferences file.
 */
package com.kj.kjcallv2;

import android.content.Context;

/**
 * Small string cache kept in the app's preferences, shared by the module, the in-call service and
 * the float window.
 */
public class CacheTool {
    private static final String PREFERENCES = "KJCallV2Cache";

    public static void write(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The cached value, or null when there is none. */
    public static String read(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }
}
