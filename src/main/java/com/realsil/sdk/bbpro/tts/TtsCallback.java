/*
 * Base class with empty hooks that a caller overrides as needed; by default onError only logs the
 * code.
 */
package com.realsil.sdk.bbpro.tts;

import com.realsil.sdk.core.logger.ZLogger;

/**
 * What TtsManager reports: a packet ready to go to the device, an abort, an error.
 */
public class TtsCallback {
    public void onPacketReady(byte[] data) {
    }

    public void onAbort() {
    }

    public void onError(int errorCode) {
        ZLogger.w("TTS error " + errorCode);
    }
}
