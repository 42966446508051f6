package com.realsil.sdk.bbpro.applicationlayer;

import android.bluetooth.BluetoothDevice;

/**
 * Every method has an empty default body. A listener overrides only the reports it handles, and
 * any report it leaves alone is dropped without notice.
 */
public class ApplicationLayerCallback
{
    public void onConnectionStateChanged ( BluetoothDevice device, ApplicationLayer layer, boolean state, int linkType){}

    public void onError(int errorCode){}

    /**
     * The three status bytes are passed on raw, and the listener interprets them.
     */
    public void onDeviceStatusChanged(byte status_a, byte status_b, byte status_c){}

    public void onAckReceived(int ackCmd, byte errorCode){}
    public void onCmdSetVersionReport(int version){}

    public void onReportName(byte sort, String name){}

    public void onReportLeAddr(byte[] addressbytes){}

    public void onReceiveReportLan(byte language, byte language_b){}

    public void onEventReported(int event, byte[] param){}

    public void onDspParamsReport(byte[] dspParams){}

    public void onMotoModeParametersReport(int motoMode, int switchDirection, int timeout){}

    public void onMotorStatusReport(boolean running){}
    public void onMotorVibrationStatusReport(boolean running){}


    public void onDspIdle(byte[] status){}

    public void onDspAudioSettingIndexReport(int index, int power){}

    public void onDspAudioEqReport(byte sum, byte[] params){}

    public void onReportOtaDeviceInfo(byte[] content){}

    public void onToneAndTalkMfbSettingsReport(byte settings){}

    public void onToneAndTalkKeyEventReport(int keyEvent){}
}
