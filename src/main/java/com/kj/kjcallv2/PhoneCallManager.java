/*
 * Answers, ends and routes audio for the single call held in a static field, which
 * PhoneCallService sets and clears. Every action is a no-op, or returns false, when no call is
 * held.
 */
package com.kj.kjcallv2;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.Call;
import android.telecom.VideoProfile;

/**
 * Acts on the current call that the app's in-call service holds while the app is the default
 * dialer.
 */
public class PhoneCallManager {
    /** The current call, set by PhoneCallService; null when there is none. */
    public static Call call;

    private final AudioManager audioManager;

    public PhoneCallManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Answers the current call; false when there is none. */
    public boolean answer() {
        if (call == null) {
            return false;
        }
        // Answers as audio only, never with video.
        call.answer(VideoProfile.STATE_AUDIO_ONLY);
        return true;
    }

    /** Ends the current call; false when there is none. */
    public boolean disconnect() {
        if (call == null) {
            return false;
        }
        call.disconnect();
        return true;
    }

    public void openSpeaker() {
        setSpeaker(true);
    }

    public void closeSpeaker() {
        setSpeaker(false);
    }

    private void setSpeaker(boolean on) {
        if (call != null) {
            // The mode is set to in-call before the speaker is switched; both steps are skipped
            // when there is no current call.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(on);
        }
    }
}
