// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): its set-up.
package com.realsil.sdk.dfu;

import android.content.Context;

public final class RtkDfu {
    public static boolean DEBUG_ENABLE;
    private static Context context;

    private RtkDfu() {
    }

    public static void initialize(Context context) {
        RtkDfu.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
