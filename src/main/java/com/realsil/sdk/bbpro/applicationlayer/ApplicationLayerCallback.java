/*
 * Base listener for application-layer events. Every method body is empty, so a subclass overrides
 * only the reports it cares about and the rest are silently ignored. The events cover connection
 * state, errors, command acknowledgements, device name and address, language, DSP and equalizer
 * data, motor status, OTA device info and key events.
 */
package com.realsil.sdk.bbpro.applicationlayer;

import android.bluetooth.BluetoothDevice;

public class ApplicationLayerCallback
{
    /**
     * Reports the ApplicationLayer that raised the event, a boolean connected flag and a separate
     * numeric state value.
     */
    public void onConnectionStateChanged ( BluetoothDevice device, ApplicationLayer layer, boolean connected, int state){}

    public void onError(int errorCode){}

    public void onDeviceStatusChanged(byte type, byte value1, byte value2){}

    /**
     * opcode identifies the command being acknowledged and status is the result byte the device
     * returned.
     */
    public void onAckReceived(int opcode, byte status){}
    public void onCmdSetVersionReport(int version){}

    public void onReportName(byte type, String name){}

    public void onReportLeAddr(byte[] addressbytes){}

    public void onReceiveReportLan(byte currentLanguage, byte supportedLanguage){}

    public void onEventReported(int opcode, byte[] parameters){}

    public void onDspParamsReport(byte[] dspParams){}

    public void onMotoModeParametersReport(int onTime, int offTime, int onCount){}

    public void onMotorStatusReport(boolean running){}
    public void onMotorVibrationStatusReport(boolean running){}


    public void onDspIdle(byte[] status){}

    public void onDspAudioSettingIndexReport(int currentIndex, int supportedIndex){}

    public void onDspAudioEqReport(byte sampleRate, byte[] eqData){}

    public void onReportOtaDeviceInfo(byte[] content){}

    public void onToneAndTalkMfbSettingsReport(byte settings){}

    public void onToneAndTalkKeyEventReport(int keyEvent){}
}
