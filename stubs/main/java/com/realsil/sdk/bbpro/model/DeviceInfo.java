// Stand-in for the Realtek BBPro SDK's models (com.realsil.sdk.bbpro.model): what the SDK knows of the linked device,
// filled by the sync after a connect.
package com.realsil.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
    private String brEdrName;
    private String leName;
    private String leAddr;
    private int cmdSetVersion;
    private byte rwsState;
    private byte rwsChannel;
    private int primaryBatStatus;
    private int secondaryBatStatus;
    private byte audioPassthroughStatus;
    private byte dspStatus;
    private byte mfbStatus;
    private byte currentLanuage;
    private byte supportedLanguage;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        brEdrName = in.readString();
        leName = in.readString();
        leAddr = in.readString();
        cmdSetVersion = in.readInt();
        rwsState = in.readByte();
        rwsChannel = in.readByte();
        primaryBatStatus = in.readInt();
        secondaryBatStatus = in.readInt();
        audioPassthroughStatus = in.readByte();
        dspStatus = in.readByte();
        mfbStatus = in.readByte();
        currentLanuage = in.readByte();
        supportedLanguage = in.readByte();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brEdrName);
        dest.writeString(leName);
        dest.writeString(leAddr);
        dest.writeInt(cmdSetVersion);
        dest.writeByte(rwsState);
        dest.writeByte(rwsChannel);
        dest.writeInt(primaryBatStatus);
        dest.writeInt(secondaryBatStatus);
        dest.writeByte(audioPassthroughStatus);
        dest.writeByte(dspStatus);
        dest.writeByte(mfbStatus);
        dest.writeByte(currentLanuage);
        dest.writeByte(supportedLanguage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBrEdrName() {
        return brEdrName;
    }

    public void setBrEdrName(String brEdrName) {
        this.brEdrName = brEdrName;
    }

    public String getLeName() {
        return leName;
    }

    public void setLeName(String leName) {
        this.leName = leName;
    }

    public String getLeAddr() {
        return leAddr;
    }

    public void setLeAddr(String leAddr) {
        this.leAddr = leAddr;
    }

    public int getCmdSetVersion() {
        return cmdSetVersion;
    }

    public void setCmdSetVersion(int cmdSetVersion) {
        this.cmdSetVersion = cmdSetVersion;
    }

    public byte getRwsState() {
        return rwsState;
    }

    public void setRwsState(byte rwsState) {
        this.rwsState = rwsState;
    }

    public byte getRwsChannel() {
        return rwsChannel;
    }

    public void setRwsChannel(byte rwsChannel) {
        this.rwsChannel = rwsChannel;
    }

    public int getPrimaryBatStatus() {
        return primaryBatStatus;
    }

    public void setPrimaryBatStatus(int primaryBatStatus) {
        this.primaryBatStatus = primaryBatStatus;
    }

    public int getSecondaryBatStatus() {
        return secondaryBatStatus;
    }

    public void setSecondaryBatStatus(int secondaryBatStatus) {
        this.secondaryBatStatus = secondaryBatStatus;
    }

    public byte getAudioPassthroughStatus() {
        return audioPassthroughStatus;
    }

    public void setAudioPassthroughStatus(byte audioPassthroughStatus) {
        this.audioPassthroughStatus = audioPassthroughStatus;
    }

    public byte getDspStatus() {
        return dspStatus;
    }

    public void setDspStatus(byte dspStatus) {
        this.dspStatus = dspStatus;
    }

    public byte getMfbStatus() {
        return mfbStatus;
    }

    public void setMfbStatus(byte mfbStatus) {
        this.mfbStatus = mfbStatus;
    }

    public byte getCurrentLanuage() {
        return currentLanuage;
    }

    public void setCurrentLanuage(byte currentLanuage) {
        this.currentLanuage = currentLanuage;
    }

    public byte getSupportedLanguage() {
        return supportedLanguage;
    }

    public void setSupportedLanguage(byte supportedLanguage) {
        this.supportedLanguage = supportedLanguage;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + "brEdrName=" + brEdrName + ", " + "leName=" + leName + ", " + "leAddr=" + leAddr + ", " + "cmdSetVersion=" + cmdSetVersion + ", " + "rwsState=" + rwsState + ", " + "rwsChannel=" + rwsChannel + ", " + "primaryBatStatus=" + primaryBatStatus + ", " + "secondaryBatStatus=" + secondaryBatStatus + ", " + "audioPassthroughStatus=" + audioPassthroughStatus + ", " + "dspStatus=" + dspStatus + ", " + "mfbStatus=" + mfbStatus + ", " + "currentLanuage=" + currentLanuage + ", " + "supportedLanguage=" + supportedLanguage + "}";
    }
}
