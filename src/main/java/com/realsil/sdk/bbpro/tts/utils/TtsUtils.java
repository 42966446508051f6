/*
 * Static text and file helpers used when preparing speech for a caller ID.
 */
package com.realsil.sdk.bbpro.tts.utils;

import java.io.File;
import java.io.IOException;

/**
 * Text and file helpers for the TTS of a caller ID.
 */
public final class TtsUtils {
    private static final String[] DIGITS = {"zero", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine"};

    private TtsUtils() {
    }

    /** The text with only letters and digits left, fit for a file name. */
    public static String stringFilter(String text) {
        // Removes every character that is not a Unicode letter or number, so "ab-12!" becomes
        // "ab12"; null gives the empty string.
        return text == null ? "" : text.replaceAll("[^\\p{L}\\p{N}]", "");
    }

    /** Each digit spoken as an English word ("a12" is "a one two"); other characters stay. */
    public static String numberToEnglish(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder spoken = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                // Spaces on both sides keep digits apart from each other and from letters, so
                // "a12" first becomes "a one  two ".
                spoken.append(' ').append(DIGITS[c - '0']).append(' ');
            } else {
                spoken.append(c);
            }
        }
        // Trimming and then collapsing runs of spaces turns that into "a one two".
        return spoken.toString().trim().replaceAll(" +", " ");
    }

    public static void createFileDir(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /** Makes the file (and its folder) if it is not there. */
    public static void touch(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // createNewFile only creates the file when it is absent; an existing file is left as it
        // is, contents included.
        if (!file.exists()) {
            file.createNewFile();
        }
    }
}
