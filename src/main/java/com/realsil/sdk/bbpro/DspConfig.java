/*
 * Converts EQ settings to and from the DSP's coefficient layout. calculateEq turns each stage's
 * gain, frequency and Q into peaking biquad coefficients for both sample rates. parseEq solves the
 * same formulas backwards from one block's stored coefficients. Because both sides rest on
 * peaking, changing one means changing the other.
 */
package com.realsil.sdk.bbpro;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The DSP's EQ: peaking biquad stages computed from gain, frequency and Q, and read back.
 * <p>
 * calculateEq gives one 216-byte block per sample rate (44.1 kHz, then 48 kHz): a 12-byte header
 * (sample rate index, block size 204, reserved; int32 each, low byte first) and 204 bytes of
 * stages. The 204 bytes are the stage count, the global gain, two reserved bytes, then ten stages
 * of five float32 coefficients (b0, b1, b2, a1, a2, normalised by a0). parseEq reads such 204
 * bytes behind an 8-byte header and recovers each stage's frequency, gain and Q.
 */
public class DspConfig {
    public static final int MAX_STAGES = 10;
    /**
     * The stage count, gain and two reserved bytes (4) plus ten stages of five 4-byte floats (200)
     * make 204.
     */
    public static final int STAGE_BYTES = 204;
    public static final int[] SAMPLE_RATES = {44100, 48000};
    public static final int BIQUAD_PEAKING = 1;

    /** One EQ as the DSP holds it. */
    public static class SigProcEQ_T {
        public int StageNum;
        public double GlobalGain;
        public int SampleFreq;
        public int Accuracy;
        public double[] Freq = new double[MAX_STAGES];
        public double[] Gain = new double[MAX_STAGES];
        public double[] Q = new double[MAX_STAGES];
        public int[] BiquadType = new int[MAX_STAGES];
    }

    /** The blocks for the stages, or null when the stage count or the arrays don't fit. */
    public byte[] calculateEq(int stageNum, double[] gains, double[] freq, double[] q) {
        if (stageNum <= 0 || stageNum > MAX_STAGES || gains == null || freq == null || q == null
                || gains.length < stageNum || freq.length < stageNum || q.length < stageNum) {
            return null;
        }
        // Two rates of 12 + 204 bytes give a 432-byte array, written low byte first.
        ByteBuffer out = ByteBuffer.allocate(SAMPLE_RATES.length * (12 + STAGE_BYTES)).order(ByteOrder.LITTLE_ENDIAN);
        for (int rate = 0; rate < SAMPLE_RATES.length; rate++) {
            // The header's first int is the rate's index, 0 for 44100 and 1 for 48000, not the
            // rate itself.
            out.putInt(rate).putInt(STAGE_BYTES).putInt(0);
            // The global gain byte is written as 0, whatever the stages are.
            out.put((byte) stageNum).put((byte) 0).put((byte) 0).put((byte) 0);
            for (int i = 0; i < MAX_STAGES; i++) {
                // Stages past stageNum get 1, 0, 0, 0, 0, which passes sound through unchanged, so
                // every block holds ten stages.
                float[] c = i < stageNum ? peaking(gains[i], freq[i], q[i], SAMPLE_RATES[rate]) : new float[]{1, 0, 0, 0, 0};
                for (float value : c) {
                    out.putFloat(value);
                }
            }
        }
        return out.array();
    }

    /** RBJ peaking filter: b0, b1, b2, a1, a2 over a0. */
    static float[] peaking(double gainDb, double freq, double q, int sampleRate) {
        // A is the amplitude from decibels over 40, so 6 dB gives 10^0.15, about 1.413. w0 for
        // 1000 Hz at 48000 Hz is about 0.1309.
        double a = Math.pow(10, gainDb / 40);
        double w0 = 2 * Math.PI * freq / sampleRate;
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        double a0 = 1 + alpha / a;
        return new float[]{(float) ((1 + alpha * a) / a0), (float) (-2 * cos / a0), (float) ((1 - alpha * a) / a0),
                (float) (-2 * cos / a0), (float) ((1 - alpha / a) / a0)};
    }

    /** Reads the 204 stage bytes at offset 8 of data, computed for that sample rate. */
    public SigProcEQ_T parseEq(byte[] data, int sampleRate) {
        ByteBuffer in = ByteBuffer.wrap(data, 8, STAGE_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        SigProcEQ_T eq = new SigProcEQ_T();
        // The count is capped at ten, so a bad byte cannot read past the 204-byte window.
        eq.StageNum = Math.min(in.get() & 0xFF, MAX_STAGES);
        eq.GlobalGain = in.get();
        in.getShort();
        eq.SampleFreq = sampleRate;
        eq.Accuracy = 32;
        for (int i = 0; i < eq.StageNum; i++) {
            double b0 = in.getFloat();
            in.getFloat();
            double b2 = in.getFloat();
            double a1 = in.getFloat();
            double a2 = in.getFloat();
            // Since a2 is (1 - alpha/A)/a0 and a0 is 1 + alpha/A, 1 + a2 equals 2/a0.
            double a0 = 2 / (1 + a2);
            // a1 is -2cos(w0)/a0. The cosine is clamped to -1..1 so float rounding cannot make
            // acos return NaN.
            double w0 = Math.acos(Math.max(-1, Math.min(1, -a1 * a0 / 2)));
            double alphaTimesA = (b0 - b2) * a0 / 2;
            double alphaOverA = a0 - 1;
            // b0 - b2 is 2·alpha·A/a0, and a0 - 1 is alpha/A. Their ratio gives A squared and
            // their product gives alpha squared. b1 is skipped because it equals a1.
            double gain = Math.sqrt(alphaTimesA / alphaOverA);
            double alpha = Math.sqrt(alphaTimesA * alphaOverA);
            // Frequency rounds to 0.1 Hz, gain back to decibels at 0.1 dB, and Q to 0.01. The 6
            // dB, 1000 Hz stage comes back as 6.0 and 1000.0.
            eq.Freq[i] = Math.round(w0 * sampleRate / (2 * Math.PI) * 10) / 10.0;
            eq.Gain[i] = Math.round(40 * Math.log10(gain) * 10) / 10.0;
            // A stage with zero alpha reports Q as 0 instead of dividing by zero.
            eq.Q[i] = alpha > 0 ? Math.round(Math.sin(w0) / (2 * alpha) * 100) / 100.0 : 0;
            eq.BiquadType[i] = BIQUAD_PEAKING;
        }
        return eq;
    }
}
