// Stand-in for the Realtek BBPro SDK's core (com.realsil.sdk.bbpro): the TTS packets. A TTS payload is
// descriptor (1), segment index (2, low first), length (2, low first), then the data.
package com.realsil.sdk.bbpro.core.protocol;

import java.nio.charset.StandardCharsets;

public final class TtsProfile {
    /** The opcode of TTS data packets. */
    public static final short CMD_TTS = 0x000B;

    private TtsProfile() {
    }

    public static byte[] build(int descriptor, int segmentIndex, int length, byte[] data) {
        int size = Math.min(length, data == null ? 0 : data.length);
        byte[] payload = new byte[5 + size];
        payload[0] = (byte) descriptor;
        payload[1] = (byte) segmentIndex;
        payload[2] = (byte) (segmentIndex >> 8);
        payload[3] = (byte) size;
        payload[4] = (byte) (size >> 8);
        if (size > 0) {
            System.arraycopy(data, 0, payload, 5, size);
        }
        return payload;
    }

    /** A TTS command of that packet type (1 start, 2 continue, 3 end) carrying the payload. */
    public static byte[] buildPacket1(byte type, byte[] payload, int length) {
        byte[] parameters = new byte[1 + length];
        parameters[0] = type;
        System.arraycopy(payload, 0, parameters, 1, length);
        return CommandContract.buildPacket(CMD_TTS, parameters);
    }

    /** A TTS command carrying a payload built by build(). */
    public static byte[] buildPacket2(byte[] payload, int length) {
        byte[] parameters = new byte[length];
        System.arraycopy(payload, 0, parameters, 0, length);
        return CommandContract.buildPacket(CMD_TTS, parameters);
    }

    /** Caller-ID event: type (0 number, 1 name), length, then the UTF-8 text. */
    public static class CallerId {
        private byte type;
        private String callerId;

        public static CallerId builderPacket(byte[] data) {
            if (data == null || data.length < 2) {
                return null;
            }
            CallerId id = new CallerId();
            id.type = data[0];
            int length = Math.min(data[1] & 0xFF, data.length - 2);
            id.callerId = new String(data, 2, length, StandardCharsets.UTF_8);
            return id;
        }

        public byte getType() {
            return type;
        }

        public String getCallerId() {
            return callerId;
        }
    }

    /** Resume event: one byte, 1 to resume. */
    public static class Resume {
        public static boolean parse(byte[] payload) {
            return payload != null && payload.length > 0 && payload[0] == 1;
        }
    }
}
