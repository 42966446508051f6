/*
 * Runs the SDK's setup once, under the class lock: the first call sets the flag and then
 * initializes the settings, then the manager.
 */
package com.realsil.sdk.bbpro;

import android.content.Context;

import com.realsil.sdk.bbpro.utilities.SettingsPref;

/**
 * Sets up the BBPro SDK: its settings, and BeeProManager bound to BumblebeeService with the
 * default BeeProParams. Later calls do nothing.
 */
public final class RtkBbpro {
    private static boolean initialized;

    private RtkBbpro() {
    }

    public static synchronized void initizlize(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the setup runs, so if that setup throws, later calls still return
        // at once and never retry.
        initialized = true;
        SettingsPref.initialize(context);
        BeeProManager.getInstance(context.getApplicationContext()).initialize(new BeeProParams());
    }
}
