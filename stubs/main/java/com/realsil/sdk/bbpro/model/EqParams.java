// Stand-in for the Realtek BBPro SDK's models (com.realsil.sdk.bbpro.model): the DSP parameters
// that the device reports.
package com.realsil.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EqParams implements Parcelable {
    private final int scenario;
    private final int sampleRate;
    private final int volume;
    private final int card;
    private final int softCard;
    private final int micDigGain;

    public EqParams(int scenario, int sampleRate, int volume, int card, int softCard, int micDigGain) {
        this.scenario = scenario;
        this.sampleRate = sampleRate;
        this.volume = volume;
        this.card = card;
        this.softCard = softCard;
        this.micDigGain = micDigGain;
    }

    protected EqParams(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public static final Creator<EqParams> CREATOR = new Creator<EqParams>() {
        @Override
        public EqParams createFromParcel(Parcel in) {
            return new EqParams(in);
        }

        @Override
        public EqParams[] newArray(int size) {
            return new EqParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scenario);
        dest.writeInt(sampleRate);
        dest.writeInt(volume);
        dest.writeInt(card);
        dest.writeInt(softCard);
        dest.writeInt(micDigGain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getScenario() {
        return scenario;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public String toString() {
        return "EqParams{scenario=" + scenario + ", sampleRate=" + sampleRate + ", volume=" + volume
                + ", card=" + card + ", softCard=" + softCard + ", micDigGain=" + micDigGain + "}";
    }
}
