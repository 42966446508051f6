// Stand-in for the Realtek core SDK (com.realsil.sdk.core): its logger, written to Android's log.
// The boolean forms log only when their flag is set.
package com.realsil.sdk.core.logger;

import android.util.Log;

public final class ZLogger {
    private static final String TAG = "ZLogger";

    private ZLogger() {
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void v(boolean enabled, String msg) {
        if (enabled) {
            v(msg);
        }
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(boolean enabled, String msg) {
        if (enabled) {
            d(msg);
        }
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(boolean enabled, String msg) {
        if (enabled) {
            i(msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(boolean enabled, String msg) {
        if (enabled) {
            w(msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(boolean enabled, String msg) {
        if (enabled) {
            e(msg);
        }
    }
}
