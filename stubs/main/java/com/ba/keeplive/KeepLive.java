// Replacement for the keeplive library (com.ba.keeplive): keep-alive work as a foreground
// service that shows the caller's notification and tells the caller's KeepLiveService it works.
package com.ba.keeplive;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ba.keeplive.config.ForegroundNotification;
import com.ba.keeplive.config.KeepLiveService;

public final class KeepLive {
    /** How hard the work is kept alive; ENERGY keeps only the foreground service. */
    public enum RunMode {
        ENERGY
    }

    static RunMode runMode;
    static ForegroundNotification foregroundNotification;
    static KeepLiveService keepLiveService;

    private KeepLive() {
    }

    public static void startWork(Context context, RunMode mode, ForegroundNotification notification,
                                 KeepLiveService service) {
        // The mode is only stored; nothing here acts on it.
        runMode = mode;
        foregroundNotification = notification;
        keepLiveService = service;
        Intent intent = new Intent(context, LocalService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
