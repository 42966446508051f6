// Stand-in for the Realtek BBPro SDK's core (com.realsil.sdk.bbpro): builds the command packets that the
// transport layers send: the opcode (two bytes, low first), then the parameters.
package com.realsil.sdk.bbpro.core.protocol;

import java.nio.charset.StandardCharsets;

public final class CommandContract {
    public static final short CMD_MMI = 0x0004;
    public static final short CMD_SET_CONFIGURATION = 0x0006;
    public static final short CMD_INFO_REQ = 0x0007;
    public static final short CMD_DSP_SET_AUDIO_EQ = 0x0204;
    /** The longest name a set-configuration command carries, in UTF-8 bytes. */
    public static final int MAX_NAME_LENGTH = 40;

    private CommandContract() {
    }

    public static byte[] buildPacket(short opcode, byte... parameters) {
        byte[] packet = new byte[2 + parameters.length];
        packet[0] = (byte) opcode;
        packet[1] = (byte) (opcode >> 8);
        System.arraycopy(parameters, 0, packet, 2, parameters.length);
        return packet;
    }

    /** An MMI action such as volume up (0x30) or passthrough (0x65). */
    public static byte[] builderCmdMmiPacket(byte action) {
        return buildPacket(CMD_MMI, (byte) 0, action);
    }

    /** Sets a device name: its type (0 LE, 1 BR/EDR), its length and its UTF-8 bytes. */
    public static byte[] prepareSetConfigurationPacket(byte type, String name) {
        byte[] text = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(text.length, MAX_NAME_LENGTH);
        byte[] parameters = new byte[2 + length];
        parameters[0] = type;
        parameters[1] = (byte) length;
        System.arraycopy(text, 0, parameters, 2, length);
        return buildPacket(CMD_SET_CONFIGURATION, parameters);
    }

    /** Asks for the device's information of that type (0: the command-set version). */
    public static byte[] reqCmdInfo(byte type) {
        return buildPacket(CMD_INFO_REQ, type);
    }

    /** Sets the DSP EQ of a sample rate index with its parameter bytes. */
    public static byte[] builderDspSetAudioEQPacket(byte index, byte[] dspParam) {
        byte[] parameters = new byte[1 + (dspParam == null ? 0 : dspParam.length)];
        parameters[0] = index;
        if (dspParam != null) {
            System.arraycopy(dspParam, 0, parameters, 1, dspParam.length);
        }
        return buildPacket(CMD_DSP_SET_AUDIO_EQ, parameters);
    }
}
