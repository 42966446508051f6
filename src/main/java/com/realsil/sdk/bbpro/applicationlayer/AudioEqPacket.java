/*
 * Parses one audio equalizer message: a three-byte header (equalizer length, sample rate and
 * segment flag) followed by payload bytes. It can also rebuild the message with a header supplied
 * by the caller. builder is the entry point and returns a packet only when parse succeeds,
 * otherwise null. The flag marks the payload as the start, middle or end of a multi-part equalizer
 * transfer, or as the full data in one piece.
 */
package com.realsil.sdk.bbpro.applicationlayer;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.protocol.BasePacket;
import com.realsil.sdk.core.utility.DataConverter;

public class AudioEqPacket extends BasePacket
{
    private static final int HEADER_LENGTH = 3;

    public static final byte FLAG_START = (byte) 0x01;
    public static final byte FLAG_CONTINUE = (byte) 0x02;
    public static final byte FLAG_END = (byte) 0x03;
    public static final byte FLAG_FULL = (byte) 0xFF;
    /**
     * The length of the equalization parameter
     */
    private int eqLen;
    /**
     * Equalization sampling rate
     */
    private byte eqSampleRate;
    /**
     * start:01,continue:02,end:03
     * full:FF
     */
    private byte flag;
    private byte[] payload;
    private int payloadLen;

    @Override
    public boolean parse ( byte[] data ) {
        // At least one payload byte is required, so null or header-only input fails. For example,
        // 5 bytes of input give payloadLen 5 - 3 = 2.
        if (data != null && data.length > HEADER_LENGTH) {
            // Masking with 0xFF reads the length as unsigned, so a byte of 0x80 becomes 128 rather
            // than -128.
            this.eqLen = data[0] & 0xFF;
            this.eqSampleRate = data[1];
            this.flag = data[2];
            this.payloadLen = data.length - HEADER_LENGTH;
            payload = new byte[payloadLen];
            System.arraycopy (data, HEADER_LENGTH, payload, 0, payloadLen);
            return true;
        }
        ZLogger.w ("invalid AudioEq:" + DataConverter.bytes2HexWithSeparate (data));
        return false;
    }


    public int getEqLen() {
        return this.eqLen;
    }

    public byte getEqSampleRate() {
        return this.eqSampleRate;
    }

    public byte getFlag() {
        return this.flag;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    /**
     * With a null header the stored payload array itself is returned. Otherwise a new array is
     * built with the header first; a 2-byte header and a 5-byte payload give a 7-byte result.
     */
    public byte[] wrapper(byte[] header){
        if (header == null) {
            return payload;
        }else{
            int headLen = header.length;
            byte[] temp = new byte[headLen + payloadLen];
            System.arraycopy (header, 0, temp, 0, headLen);
            System.arraycopy (payload, 0, temp, headLen, payloadLen);
            return temp;
        }
    }


    /**
     * Returns null for invalid input, after parse has logged the rejected bytes as hex.
     */
    public static AudioEqPacket builder(byte[] data) {
        AudioEqPacket audioEqPacket = new AudioEqPacket ();
        if (audioEqPacket.parse (data)) {
            return audioEqPacket;
        }
        return null;
    }

}
