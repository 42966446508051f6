/*
 * A plain holder of SDK options, with defaults set in the field initialisers. The getters return
 * the fields unchanged, and toString prints the switches.
 */
package com.realsil.sdk.bbpro;

import android.app.Notification;
import android.app.PendingIntent;

/**
 * What the SDK is to do: which modules handle the device's events, whether BumblebeeService runs
 * in the foreground (with this notification, or one of its own that opens pendingIntent), listens
 * for incoming SPP links, links when A2DP links and reconnects when it starts. All on but the
 * listening and reconnecting, unless set otherwise.
 */
public class BeeProParams {
    /**
     * Decide which of the SDK's modules handle device events; all three start on.
     */
    private boolean ttsModuleEnabled = true;
    private boolean otaModuleEnabled = true;
    private boolean functionModuleEnabled = true;
    private boolean foregroundEnabled = true;
    private boolean serverEnabled = true;
    /**
     * Left at Java's default of false.
     */
    private boolean listenA2dp;
    private boolean autoConnectOnStart;
    private Notification notification;
    private PendingIntent pendingIntent;

    public boolean isTtsModuleEnabled() {
        return ttsModuleEnabled;
    }

    public void setTtsModuleEnabled(boolean ttsModuleEnabled) {
        this.ttsModuleEnabled = ttsModuleEnabled;
    }

    public boolean isOtaModuleEnabled() {
        return otaModuleEnabled;
    }

    public boolean isFunctionModuleEnabled() {
        return functionModuleEnabled;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isServerEnabled() {
        return serverEnabled;
    }

    public boolean isListenA2dp() {
        return listenA2dp;
    }

    public boolean isAutoConnectOnStart() {
        return autoConnectOnStart;
    }

    public Notification getNotification() {
        return notification;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    @Override
    public String toString() {
        // Prints the seven switches only; notification and pendingIntent are left out.
        return "BeeProParams{tts=" + ttsModuleEnabled + ", ota=" + otaModuleEnabled + ", function="
                + functionModuleEnabled + ", foreground=" + foregroundEnabled + ", server=" + serverEnabled
                + ", listenA2dp=" + listenA2dp + ", autoConnectOnStart=" + autoConnectOnStart + "}";
    }
}
