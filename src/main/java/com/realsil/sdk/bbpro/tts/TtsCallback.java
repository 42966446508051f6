package com.realsil.sdk.bbpro.tts;

/**
 * What TtsManager reports: a packet ready to go to the device, an abort, an error.
 */
public class TtsCallback {
    public void onPacketReady(byte[] data) {
    }

    public void onAbort() {
    }

    public void onError(int errorCode) {
    }
}
