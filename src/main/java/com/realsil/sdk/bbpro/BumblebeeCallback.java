package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;

import com.realsil.sdk.bbpro.model.EqParams;

/**
 * All callbacks default to no-ops, so a listener overrides only the events it cares about. Returns
 * are void, so nothing a listener does is reported back.
 */
public abstract class BumblebeeCallback {

    public void onReportLeAddr(String addr) {

    }

    public void onReportName(String name) {

    }

    public void onReceiveReportLan(byte currentLanguage, byte supportedLanguage) {


    }

    /**
     * Called when the connection state of a device changes.
     *
     * @param device      The BluetoothDevice which state is being tracked.
     * @param connectType The connect type of the link.
     * @param state       The new connection state.
     */
    public void onConnectionStateChanged(BluetoothDevice device, int connectType, int state) {

    }

    /**
     * Called when service bounded or it was disconnected.
     *
     * @param connected     : Whether the service is connected or not.
     * @param bumblebeeTool : One {@link BumblebeeTool} instance which belongs to
     *                      the bounded service.
     */
    public void onServiceConnectionStateChanged(boolean connected, BumblebeeTool bumblebeeTool) {

    }

    /**
     * Event report from the device.
     *
     * @param eventInform : the reported event.
     * @param payload     : the event payload.
     */
    public void onEventReported(int eventInform, byte[] payload) {

    }

    /**
     * Called when an acknowledgement is received.
     *
     * @param opcode : the opcode of the acknowledged command.
     * @param status : the status the device acknowledged it with.
     */
    public void onAckReceived(int opcode, byte status) {

    }

    /**
     * Current command set version feedback.
     *
     * @param version : the reported version.
     */
    public void onCmdSetVersionReport(int version) {

    }

    public void onToneAndTalkKeyEventReport(int keyEvent) {

    }

    public void onToneAndTalkMfbSettingsReport(byte settings) {

    }

    /**
     * Called when the DSP reports that it is idle.
     *
     * @param payload The payload of the idle event.
     */
    public void onDspIdle(byte[] payload) {
    }

    /**
     * DSP audio EQ report.
     *
     * @param sampleRate the sample rate index of the EQ.
     * @param eqData     : the current eq params.
     */
    public void onDspAudioEqReport(byte sampleRate, byte[] eqData) {
    }

    public void onDspParamsReport(EqParams params) {

    }

    /**
     * DSP audio tuning index report.
     */
    public void onDspAudioSettingIndexReport(int currentIndex, int supportedIndex) {
    }

    /**
     * MotoMode status's report.
     */
    public void onMotoModeParametersReport(int onTime, int offTime, int onCount) {
    }

    /**
     * MotorStatus Report.
     */
    public void onMotorStatusReport(boolean MotorStatus) {
    }

    /**
     * The device info arrives as raw bytes. The listener is left to parse them.
     */
    public void onReportOtaDeviceInfo(byte[] bytes) {

    }

    public void onMotorVibrationStatusReport(boolean vibratingStatus) {

    }

    /**
     * No details are passed with this event, so a listener must query the current device state
     * itself.
     */
    public void onDeviceStatusChanged() {

    }
}
