// Stand-in for the Realtek BBPro SDK's models (com.realsil.sdk.bbpro.model): an EQ of some stages, each with its
// frequency, Q and gain.
package com.realsil.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioEq implements Parcelable {
    /** The stages of a new EQ: ten bands, flat. */
    public static final double[] DEFAULT_FREQ = {32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private int stateNum;
    private double[] freq;
    private double[] q;
    private double[] gains;

    public AudioEq() {
        this(DEFAULT_FREQ.length, DEFAULT_FREQ.clone(), filled(1.0), filled(0.0));
    }

    public AudioEq(int stateNum, double[] freq, double[] q, double[] gains) {
        this.stateNum = stateNum;
        this.freq = freq;
        this.q = q;
        this.gains = gains;
    }

    private static double[] filled(double value) {
        double[] values = new double[DEFAULT_FREQ.length];
        java.util.Arrays.fill(values, value);
        return values;
    }

    protected AudioEq(Parcel in) {
        stateNum = in.readInt();
        freq = in.createDoubleArray();
        q = in.createDoubleArray();
        gains = in.createDoubleArray();
    }

    public static final Creator<AudioEq> CREATOR = new Creator<AudioEq>() {
        @Override
        public AudioEq createFromParcel(Parcel in) {
            return new AudioEq(in);
        }

        @Override
        public AudioEq[] newArray(int size) {
            return new AudioEq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stateNum);
        dest.writeDoubleArray(freq);
        dest.writeDoubleArray(q);
        dest.writeDoubleArray(gains);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStateNum() {
        return stateNum;
    }

    public double[] getFreq() {
        return freq;
    }

    public void setFreq(double[] freq) {
        this.freq = freq;
    }

    public double[] getQ() {
        return q;
    }

    public void setQ(double[] q) {
        this.q = q;
    }

    public double[] getGains() {
        return gains;
    }

    @Override
    public String toString() {
        return "AudioEq{stages=" + stateNum + ", freq=" + java.util.Arrays.toString(freq) + ", q="
                + java.util.Arrays.toString(q) + ", gains=" + java.util.Arrays.toString(gains) + "}";
    }
}
