/*
 * Plain holder for a synthesis outcome. The constructor sets code and message, and filename stays
 * null until someone assigns it, which toString then shows.
 */
package com.realsil.sdk.bbpro.tts;

/**
 * The result of a synthesis: code 0 for success, a message, and the name of the AAC file made.
 */
public class TtsResult {
    public int code;
    public String message;
    public String filename;

    public TtsResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "TtsResult{code=" + code + ", message=" + message + ", filename=" + filename + "}";
    }
}
