/*
 * Converts a raw pcm file into a length-prefixed AAC frame file on a worker thread, then reports
 * the result through a listener. start launches ConvertRunnable. Its run calls prepare, which pads
 * the pcm file with zeros, opens both files, writes a 10-byte header and starts an AAC-LC encoder
 * (16 kHz, mono, 32 kbps). run then pushes 2048-byte chunks through offerEncoder, which writes
 * each encoded frame after a 2-byte length. Finally run appends a tailer, patches the header with
 * the total length and frame count, and calls release. The streams, codec and frame counters are
 * instance fields shared by these methods.
 */
package com.realsil.sdk.bbpro.tts.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.tts.utils.TtsUtils;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Encodes a pcm file to an aac file.
 */
public class AudioCodec {
    private static final boolean DBG = true;
    private static final String TAG = "AudioCodec";
    // AAC
    private static final String VALUE_MIME_TYPE = "audio/mp4a-latm";
    private static final int VALUE_SAMPLE_RATE = 16000;
    private static final int VALUE_BIT_RATE = 32000;
    private static final int VALUE_CHANNEL_COUNT = 1;
    /**
     * Each read from the pcm stream and each zero priming chunk is this many bytes (2048).
     */
    private static final int BUFFER_SIZE = 2 * 1024;
    /**
     * skipFrameNo : number of leading encoder frames that are not written to the output.
     */
    private static final int skipFrameNo = 2;
    /**
     * SIZE_3P2_KB : size of the zero data appended to the pcm file.
     */
    private static final int SIZE_3P2_KB = 3277;
    /**
     * Ten bytes written at offset 0 of the aac file. After encoding, bytes 1 to 5 are overwritten
     * with the file length and frame count, so only byte 0 and bytes 6 to 9 keep these values.
     */
    private static final byte[] HEADER_MASK = new byte[]{(byte) 0xb8, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x33, 0x18, 0x10};
    /**
     * Written after the last frame, so its two bytes are included in the length stored in the
     * header.
     */
    public static final byte[] TAILER = new byte[]{(byte) 0xFF, (byte) 0xFF};
    private OnAudioConvertListener mOnAudioConvertListener;
    private BufferedInputStream inputStream = null;
    private RandomAccessFile outFile = null;
    private MediaCodec mediaCodec = null;
    /**
     * Counts the leading frames skipped so far.
     */
    private int frameNoFlag = 0;
    /**
     * Frames actually written to the aac file. Only its low 16 bits reach the header.
     */
    private int frameNum = 0;

    /**
     * Transcodes &lt;name&gt;.pcm to &lt;name&gt;.aac on a background thread.
     */
    public boolean start(String pcmFileName, OnAudioConvertListener listener) {
        // The listener is kept in a field, so a later start on the same instance replaces it for
        // every conversion still running. The returned true only means the thread was launched;
        // the outcome arrives through the listener.
        mOnAudioConvertListener = listener;

        new Thread(new ConvertRunnable(pcmFileName)).start();
        return true;
    }

    /**
     * @return true:success, false:fail
     */
    private boolean prepare(String pcmName) {
        String pcmFileName = pcmName + ".pcm";
        // Each conversion skips its own leading frames and counts its own frames.
        frameNoFlag = 0;
        frameNum = 0;
        String aacFileName = pcmName + ".aac";

        ZLogger.d(DBG, "prepare: " + pcmFileName + " to " + aacFileName);
        // This appends to the source pcm file itself, before it is opened, so the padding is read
        // and encoded. Converting the same name twice pads it twice.
        appendZeroData(pcmFileName);
        inputStream = openInputStream(pcmFileName);
        if (DBG) {
            ZLogger.v(DBG, "open pcm file: " + pcmFileName);
        }
        outFile = openOutputFile(aacFileName);
        if (DBG) {
            ZLogger.v(DBG, "open aac file: " + aacFileName);
        }
        // run still calls release on this path, which closes whichever of the two files did open.
        if (inputStream == null || outFile == null) {
            return false;
        }
        // write header
        try {
            if (DBG) {
                ZLogger.d(DBG, String.format(Locale.US, "write header: %d, %s",
                        outFile.getFilePointer(), DataConverter.bytes2Hex(HEADER_MASK)));
            }
            // A failed header write is only logged; prepare goes on and can still return true.
            outFile.write(HEADER_MASK, 0, 10);
        } catch (IOException e) {
            e.printStackTrace();
            ZLogger.e("file write error");
        }

        try {
            mediaCodec = MediaCodec.createEncoderByType(VALUE_MIME_TYPE);
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, VALUE_MIME_TYPE);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, VALUE_CHANNEL_COUNT);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, VALUE_SAMPLE_RATE);
            format.setInteger(MediaFormat.KEY_BIT_RATE, VALUE_BIT_RATE);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // Allows up to 100 KB per input buffer, well above the 2048-byte chunks offered.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100 * 1024);
            // prepare returns false if a file fails to open or the encoder cannot be created.
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            if (DBG) {
                ZLogger.d(DBG, "mediaCodec create");
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
            return false;
        }

    }

    private synchronized void offerEncoder(byte[] input) {
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        // A timeout of -1 blocks until the codec frees an input buffer, so every chunk offered is
        // queued.
        int inputBufferId = mediaCodec.dequeueInputBuffer(-1);
        if (inputBufferId >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferId];
            ((Buffer) inputBuffer).clear();
            ((Buffer) inputBuffer).limit(input.length);
            inputBuffer.put(input);
            mediaCodec.queueInputBuffer(inputBufferId, 0, input.length, 0, 0);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Waits up to 10000 microseconds for the first output, then drains with a zero timeout.
        // Any negative id, including the codec's informational codes, ends the loop until the next
        // call.
        int outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        while (outputBufferId >= 0) {
            int outByteLen = bufferInfo.size;
            // Adds room for the 2-byte length prefix; a 200-byte frame becomes a 202-byte packet
            // starting 0x00 0xC8.
            int packetLen = outByteLen + 2;
            byte[] outData = new byte[packetLen];
            ByteBuffer outputBuffer = outputBuffers[outputBufferId];

            ((Buffer) outputBuffer).position(bufferInfo.offset);
            ((Buffer) outputBuffer).limit(bufferInfo.offset + outByteLen);

            // The prefix holds the payload length, not the packet length, so readers must add 2 to
            // reach the next frame.
            addADTStoPacket(outData, outByteLen);
            outputBuffer.get(outData, 2, outByteLen);
            ((Buffer) outputBuffer).position(bufferInfo.offset);

            try {
                // Once frameNoFlag reaches skipFrameNo it stays there until the next conversion,
                // so every later frame of this one is written.
                if (frameNoFlag == skipFrameNo) {
                    if (DBG) {
                        ZLogger.d(DBG, String.format(Locale.US, "frame %d(%d): (%d) %s",
                                frameNum, outFile.getFilePointer(), packetLen, DataConverter.bytes2Hex(outData)));
                    }
                    outFile.write(outData, 0, packetLen);
                    frameNum++;
                } else {
                    frameNoFlag++;
                    if (DBG) {
                        ZLogger.d(DBG, "skip the frame: " + frameNoFlag);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.e(e.toString());
            }
            // The buffer goes back to the codec whether or not the write succeeded.
            mediaCodec.releaseOutputBuffer(outputBufferId, false);
            outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    private void release() {
        if (DBG) {
            ZLogger.d(DBG, "release");
        }
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
                // a conversion whose files fail to open makes no codec, and must not stop this one again
                mediaCodec = null;
            }
            if (inputStream != null) {
                inputStream.close();
            }

            if (outFile != null) {
                outFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the payload length, big-endian, into the first two bytes of the packet.
     */
    private void addADTStoPacket(byte[] packet, int packetLen) {
        // Only two bytes are kept: 300 becomes 0x01 0x2C, and lengths above 65535 lose their high
        // bits.
        packet[0] = (byte) ((packetLen >> 8) & 0xff);
        packet[1] = (byte) (packetLen & 0xff);
    }

    private BufferedInputStream openInputStream(String pcmFileName) {
        // Input, output and padding all resolve names against the same cache directory.
        File pcmFile = new File(ConstantParam.VOICE_FILE_SAVE_CACHE, pcmFileName);

        try {
            return new BufferedInputStream(new FileInputStream(pcmFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ZLogger.e("FileNotFoundException");
            return null;
        }
    }

    private RandomAccessFile openOutputFile(String aacFileName) {
        try {
            File file = new File(ConstantParam.VOICE_FILE_SAVE_CACHE, aacFileName);
            TtsUtils.touch(file);
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            if (DBG) {
                ZLogger.v(DBG, "openOutputFile:" + aacFileName);
            }
            return raf;
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e("FileNotFoundException");
            return null;
        }
    }

    private void appendZeroData(String pcmFileName) {
        if (DBG) {
            ZLogger.v(DBG, "appendZeroData");
        }
        // write pcmZeroData
        byte[] pcmZeroData = new byte[SIZE_3P2_KB];
        for (int i = 0; i < SIZE_3P2_KB; i++) {
            pcmZeroData[i] = 0;
        }
        File file = new File(ConstantParam.VOICE_FILE_SAVE_CACHE, pcmFileName);
        try {
            // Append mode keeps the recorded pcm and adds 3277 zero bytes after it.
            BufferedOutputStream bufferout = new BufferedOutputStream(new FileOutputStream(file, true));
            bufferout.write(pcmZeroData);
            bufferout.flush();
            bufferout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ZLogger.e("FileNotFoundException, " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            ZLogger.e("pcm file append write error, " + e.getMessage());
        }
    }

    /**
     * Holds the base name without extension; prepare adds .pcm and .aac, and the listener receives
     * the same base name.
     */
    private class ConvertRunnable implements Runnable {
        private String fileName;

        public ConvertRunnable(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void run() {
            boolean isSuccess = false;

            if (prepare(fileName)) {
                ZLogger.d(DBG, "convert pcm to aar ...");
                byte[] BUFFER = new byte[BUFFER_SIZE];
                for (int i = 0; i < BUFFER_SIZE; i++) {
                    BUFFER[i] = (byte) 0;
                }
                // Two zero chunks enter the encoder before any pcm. offerEncoder drops the first
                // two frames it gets, whichever input produced them.
                for (int i = 0; i < skipFrameNo; i++) {
                    offerEncoder(BUFFER);
                }

                isSuccess = true;
                try {
                    // Loops until the stream reports end of data.
                    while (inputStream.read(BUFFER) != -1) {
                        offerEncoder(BUFFER);
                    }
                    inputStream.close();
                    // write tailer
                    if (DBG) {
                        ZLogger.v(DBG, String.format(Locale.US, "write TAILER: %d, %s",
                                outFile.getFilePointer(), DataConverter.bytes2Hex(TAILER)));
                    }
                    outFile.write(TAILER, 0, 2);
                    // Counts the header, every prefixed frame and the tailer.
                    long totalLen = outFile.length();
                    if (DBG) {
                        ZLogger.v(DBG, "total len - outFile.length() = " + totalLen + ", outFile.getFilePointer(): " + outFile.getFilePointer());
                    }
                    // Packs totalLen into 3 big-endian bytes and frameNum into 2. For totalLen
                    // 5000 and frameNum 25 this gives 00 13 88 00 19.
                    byte[] lenHex = new byte[]{(byte) ((totalLen >> 16) & 0xFF), (byte) ((totalLen >> 8) & 0xFF), (byte) (totalLen & 0xFF),
                            (byte) ((frameNum >> 8) & 0xFF), (byte) (frameNum & 0xFF)};
                    if (DBG) {
                        ZLogger.d(String.format(Locale.US, "totalLen=%d, frameNum=%d",
                                totalLen, frameNum));
                        ZLogger.v(DBG, String.format(Locale.US, "rewrite header: %d, %s",
                                outFile.getFilePointer(), DataConverter.bytes2Hex(lenHex)));
                    }
                    // Seeking to 1 keeps header byte 0 and replaces bytes 1 to 5 only.
                    outFile.seek(1);
                    outFile.write(lenHex, 0, 5);

                    outFile.close();
                } catch (IOException e) {
                    // Any I/O failure while encoding or patching makes the run report onError.
                    isSuccess = false;
                    ZLogger.e(e.toString());
                }
            }

            // Runs on every path, including when prepare failed, so the codec and files are
            // released before the listener is called.
            release();

            // The listener is called on the worker thread, not the thread that called start.
            if (isSuccess) {
                if (mOnAudioConvertListener != null) {
                    mOnAudioConvertListener.onSuccess(fileName);
                }
            } else {
                if (mOnAudioConvertListener != null) {
                    mOnAudioConvertListener.onError();
                }
            }
        }
    }

    public interface OnAudioConvertListener {
        void onError();

        void onSuccess(String fileName);
    }
}
