// Stand-in for the Realtek BBPro SDK's core (com.realsil.sdk.bbpro): parses the payloads of device events.
package com.realsil.sdk.bbpro.core.protocol;

import java.util.Arrays;

public final class EventContract {
    private EventContract() {
    }

    /** EQ setting index event: the current index and the bit mask of supported ones. */
    public static class AudioEqSettingIndex {
        public int currentIndex;
        public int supportedIndex;

        public static AudioEqSettingIndex builder(byte[] payload) {
            if (payload == null || payload.length < 2) {
                return null;
            }
            AudioEqSettingIndex index = new AudioEqSettingIndex();
            index.currentIndex = payload[0] & 0xFF;
            index.supportedIndex = payload[1] & 0xFF;
            return index;
        }

        @Override
        public String toString() {
            return "AudioEqSettingIndex{current=" + currentIndex + ", supported=" + supportedIndex + "}";
        }
    }

    /** Name event: the name's type, then its length and bytes. */
    public static class ReportName {
        public byte type;
        public byte[] name;

        public static ReportName builder(byte[] payload) {
            if (payload == null || payload.length < 2) {
                return null;
            }
            ReportName report = new ReportName();
            report.type = payload[0];
            int length = Math.min(payload[1] & 0xFF, payload.length - 2);
            report.name = Arrays.copyOfRange(payload, 2, 2 + length);
            return report;
        }
    }

    /** Prompt language event: the current language and the bit mask of supported ones. */
    public static class ReportPromptLan {
        private byte currentLanguage;
        private byte supportedLanguage;

        public static ReportPromptLan builder(byte[] payload) {
            if (payload == null || payload.length < 2) {
                return null;
            }
            ReportPromptLan report = new ReportPromptLan();
            report.currentLanguage = payload[0];
            report.supportedLanguage = payload[1];
            return report;
        }

        public byte getCurrentLanuage() {
            return currentLanguage;
        }

        public byte getSupportedLanguage() {
            return supportedLanguage;
        }

        @Override
        public String toString() {
            return "ReportPromptLan{current=" + currentLanguage + ", supported=" + supportedLanguage + "}";
        }
    }
}
