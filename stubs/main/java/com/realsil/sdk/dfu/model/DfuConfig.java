// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): the settings of one OTA.
package com.realsil.sdk.dfu.model;

public class DfuConfig {
    private String address;
    private String filePath;
    private int otaWorkMode;
    private int fileIndicator = -1;
    private boolean automaticActiveEnabled;
    private boolean batteryCheckEnabled;
    private int batteryLevelFormat;
    private boolean versionCheckEnabled;
    private int bufferCheckLevel;
    private boolean speedControlEnabled;
    private int controlSpeed;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getOtaWorkMode() {
        return otaWorkMode;
    }

    public void setOtaWorkMode(int otaWorkMode) {
        this.otaWorkMode = otaWorkMode;
    }

    /** The bit mask of the content types to send; -1 for all. */
    public int getFileIndicator() {
        return fileIndicator;
    }

    public void setFileIndicator(int fileIndicator) {
        this.fileIndicator = fileIndicator;
    }

    public boolean isAutomaticActiveEnabled() {
        return automaticActiveEnabled;
    }

    public void setAutomaticActiveEnabled(boolean automaticActiveEnabled) {
        this.automaticActiveEnabled = automaticActiveEnabled;
    }

    public void setBatteryCheckEnabled(boolean batteryCheckEnabled) {
        this.batteryCheckEnabled = batteryCheckEnabled;
    }

    public void setBatteryLevelFormat(int batteryLevelFormat) {
        this.batteryLevelFormat = batteryLevelFormat;
    }

    public void setVersionCheckEnabled(boolean versionCheckEnabled) {
        this.versionCheckEnabled = versionCheckEnabled;
    }

    public void setBufferCheckLevel(int bufferCheckLevel) {
        this.bufferCheckLevel = bufferCheckLevel;
    }

    public boolean isSpeedControlEnabled() {
        return speedControlEnabled;
    }

    public void setSpeedControlEnabled(boolean speedControlEnabled) {
        this.speedControlEnabled = speedControlEnabled;
    }

    /** Bytes a second when speed control is on. */
    public int getControlSpeed() {
        return controlSpeed;
    }

    public void setControlSpeed(int controlSpeed) {
        this.controlSpeed = controlSpeed;
    }
}
