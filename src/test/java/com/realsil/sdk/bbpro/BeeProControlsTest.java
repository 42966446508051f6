/*
 * Sends BeeProManager calls through the console to an earbud added with #earbud and checks the
 * printed return values and callback reports. Every case except the first links to the earbud with
 * linked() before anything else; without a link, calls are refused with an error code. Assertions
 * look only at selected lines, so any other output from a run is not checked.
 */
package com.realsil.sdk.bbpro;

import cn.quaterix.host.ConsoleTest;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class BeeProControlsTest extends ConsoleTest {

    private void linked() {
        // Connects with the arguments 1 and the earbud's address, then waits 300 ms for the link
        // before any command.
        run("#earbud Buds 00:11:22:33:44:55", "BeeProManager.connect [1, \"00:11:22:33:44:55\"]", "#wait 300");
    }

    @Test
    public void callsWithoutALinkAreRefused() {
        // Neither call reaches the device without a link; both return the same error code.
        String out = run("BeeProManager.setLanguage [2]", "BeeProManager.setVibratorEnable");
        assertTrue(out, out.contains("setLanguage returned BeeError{code=32}"));
        assertTrue(out, out.contains("setVibratorEnable returned BeeError{code=32}"));
    }

    @Test
    public void languageIsSetAndReported() {
        linked();
        String out = run("BeeProManager.setLanguage [2]", "BeeProManager.getLanguage", "BeeProManager.setTtsLanguage [1]",
                "BeeProManager.getSupportedLanguages [3]");
        assertTrue(out, out.contains("onReceiveReportLan(2, 3)"));
        assertTrue(out, out.contains("setTtsLanguage returned BeeError{code=0}"));
        assertTrue(out, out.contains("getSupportedLanguages returned [Language{0}, Language{1}, Language{2}]"));
    }

    @Test
    public void eqGainsGoToTheDeviceAndComeBack() {
        linked();
        // Ten gains, one per band in the expected freq list; the 1.5 checks that fractional gains
        // come back unrounded.
        String out = run("BeeProManager.setAudioEq [[3,2,1,0,-1,-2,-3,0,1.5,2]]", "BeeProManager.getCurrentAudioEq",
                "BeeProManager.getDspAudioEQ", "BeeProManager.getDefaultAudioEq", "BeeProManager.setAudioEqSettingIndex [2]",
                "BeeProManager.getDspParams", "BeeProManager.clearDspAudioEQ");
        assertTrue(out, out.contains("onAckReceived(0x0204, 0)"));
        assertTrue(out, out.contains("gains=[3.0, 2.0, 1.0, 0.0, -1.0, -2.0, -3.0, 0.0, 1.5, 2.0]"));
        assertTrue(out, out.contains("freq=[32.0, 64.0, 125.0, 250.0, 500.0, 1000.0, 2000.0, 4000.0, 8000.0, 16000.0]"));
        // the default is the EQ the earbud reported, and what is left once the current one is cleared
        assertTrue(out, out.contains("getDefaultAudioEq returned AudioEq{stages=10, freq=[32.0, 64.0, 125.0, 250.0, 500.0, "
                + "1000.0, 2000.0, 4000.0, 8000.0, 16000.0], q=[1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0], "
                + "gains=[3.0, 2.0, 1.0, 0.0, -1.0, -2.0, -3.0, 0.0, 1.5, 2.0]}"));
        assertTrue(out, out.contains("onDspAudioSettingIndexReport(2, 7)"));
        assertTrue(out, out.contains("onDspParamsReport(EqParams{scenario=0"));
        assertTrue(out, out.contains("onAckReceived(0x0206, 0)"));
        // Runs separately from the clear above and still expects the gains set at the start.
        out = run("BeeProManager.getValidAudioEq");
        assertTrue(out, out.contains("gains=[3.0, 2.0, 1.0, 0.0, -1.0, -2.0, -3.0, 0.0, 1.5, 2.0]"));
    }

    @Test
    public void audioControlsChangeTheDeviceStatus() {
        linked();
        // Eight controls run in one batch; only the acknowledgement and the two status readings
        // below are checked.
        String out = run("BeeProManager.toggleDspPassthrough", "BeeProManager.changeRwsChannelSetting",
                "BeeProManager.setVolumeUp", "BeeProManager.setVolumeDown", "BeeProManager.sendATone [1]",
                "BeeProManager.triggerBleAdvertising", "BeeProManager.getAudioPassthroughStatus",
                "BeeProManager.getRwsChannel");
        assertTrue(out, out.contains("onAckReceived(0x0008, 0)"));
        assertTrue(out, out.contains("getAudioPassthroughStatus returned 1"));
        assertTrue(out, out.contains("getRwsChannel returned 2"));
    }

    @Test
    public void vibratorIsSwitchedAndItsModeSet() {
        linked();
        String out = run("BeeProManager.setVibratorEnable", "BeeProManager.setVibratorMode [300, 200, 5]",
                "BeeProManager.checkVibration", "BeeProManager.stopVibration", "BeeProManager.toggleVibratorAndVp");
        assertTrue(out, out.contains("onMotorStatusReport(true)"));
        assertTrue(out, out.contains("onMotoModeParametersReport(300, 200, 5)"));
        assertTrue(out, out.contains("onMotorVibrationStatusReport(true)"));
        assertTrue(out, out.contains("onMotorVibrationStatusReport(false)"));
        // endsWith requires the motor-off report from toggleVibratorAndVp to be the last line of
        // the output.
        assertTrue(out, out.endsWith("onMotorStatusReport(false)\n"));
    }

    @Test
    public void mfbKeysAndUserCommandsReachTheDevice() {
        linked();
        String out = run("BeeProManager.setMfb [3]", "BeeProManager.getMfbSettings", "#earbud-event 3074",
                "BeeProManager.sendUserCommand [[1,16,7]]", "BeeProManager.getMfbStatus");
        assertTrue(out, out.contains("onToneAndTalkMfbSettingsReport(3)"));
        assertTrue(out, out.contains("onToneAndTalkKeyEventReport(3074)"));
        assertTrue(out, out.contains("onAckReceived(0x1001, 0)"));
        // The MFB value set at the start is what getMfbStatus returns.
        assertTrue(out, out.contains("getMfbStatus returned 3"));
    }
}
