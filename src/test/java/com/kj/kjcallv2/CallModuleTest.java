/*
 * Drives CallModule through the console: telephony state listeners, answering and ending calls,
 * the default dialer role, the in-call service callback, the floating call page and the overlay
 * permission. Console lines such as #call-incoming, #role-dialer, #overlay and #page-send act on
 * the phone side, and #phone prints the phone's current state. Several cases need the app to hold
 * the dialer role with a call page set, which asDialerWithCallUI sets up.
 */
package com.kj.kjcallv2;

import cn.quaterix.host.ConsoleTest;

import android.telecom.TelecomManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallModuleTest extends ConsoleTest {

    private String asDialerWithCallUI() {
        // The page URL is set first, the role request is then accepted, and only after that is the
        // in-call callback registered.
        return run("CallModule.setDefaultCall {\"callUI\":{\"url\":\"file:///android_asset/call.html\"}}",
                "#role-dialer accept", "CallModule.setInCallServiceCallBack");
    }

    @Test
    public void callStateListenerReportsEachState() {
        String out = run("CallModule.CallState", "#call-incoming 10086", "#call-answered", "#call-ended",
                "CallModule.unregisterReceiver", "#call-incoming 10010");
        assertTrue(out, out.contains("CallState keepAlive: {\"incomingNumber\":\"10086\",\"error\":\"\",\"callState\":\"ringing\"}"));
        assertTrue(out, out.contains("\"callState\":\"offhook\""));
        assertTrue(out, out.contains("unregisterReceiver keepAlive: {\"result\":true}"));
        assertFalse(out, out.contains("10010"));
    }

    @Test
    public void phoneStateBroadcastReachesTheStoredCallback() {
        // Unregistering before the call ends means no idle state is reported.
        String out = run("CallModule.CallState_Andoird", "#call-incoming 10010", "CallModule.unregisterReceiver_Andoird",
                "#call-ended");
        assertTrue(out, out.contains("CallState_Andoird keepAlive: {\"incomingNumber\":\"10010\",\"error\":\"\",\"callState\":\"ringing\"}"));
        assertFalse(out, out.contains("\"callState\":\"idle\""));
    }

    @Test
    public void answerAndEndNeedTheAnswerPermission() {
        // Without ANSWER_PHONE_CALLS granted, both answering and ending refuse with an error
        // message.
        String out = run("CallModule.ringingCall", "CallModule.endCall");
        assertTrue(out, out.contains("ringingCall keepAlive: {\"result\":false,\"error\":\"没有 ANSWER_PHONE_CALLS 权限\"}"));
        assertTrue(out, out.contains("endCall keepAlive: {\"result\":false,\"error\":\"没有 ANSWER_PHONE_CALLS 权限\"}"));
        // with it, the phone takes the ringing call, then ends it
        out = run("#grant android.permission.ANSWER_PHONE_CALLS", "CallModule.CallState", "#call-incoming 3125550777",
                "CallModule.ringingCall", "#phone");
        // The newline ties the answer's reply directly to the offhook event that follows it; call
        // state 2 below is TelephonyManager.CALL_STATE_OFFHOOK and 0 is CALL_STATE_IDLE.
        assertTrue(out, out.contains("ringingCall keepAlive: {\"result\":true}\nCallModule.CallState keepAlive: {\"error\":\"\",\"callState\":\"offhook\"}"));
        assertTrue(out, out.contains("phone: call state 2"));
        out = run("CallModule.endCall", "#phone");
        assertTrue(out, out.contains("endCall keepAlive: {\"result\":true}\nCallModule.CallState keepAlive: {\"error\":\"\",\"callState\":\"idle\"}"));
        assertTrue(out, out.contains("phone: call state 0"));
    }

    @Test
    public void defaultDialerRoleIsRequestedAndReported() {
        String out = run("CallModule.isDefaultCall", "CallModule.setDefaultCall {\"callUI\":{}}", "#role-dialer refuse",
                "CallModule.isDefaultCall");
        // A refused role request returns resultCode 0, Activity.RESULT_CANCELED, and no true
        // result follows.
        assertTrue(out, out.contains("started for result 987: Intent { act=android.app.role.action.REQUEST_ROLE"));
        assertTrue(out, out.contains("setDefaultCall invoke: {\"code\":0,\"resultCode\":0}"));
        assertFalse(out, out.contains("{\"result\":true}"));
        out = run("CallModule.setDefaultCall {\"callUI\":{}}", "#role-dialer accept", "CallModule.isDefaultCall");
        assertTrue(out, out.contains("isDefaultCall keepAlive: {\"result\":true}"));
        // a phone with no default dialer at all
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class)).setDefaultDialerPackage(null);
        out = run("CallModule.isDefaultCall");
        assertTrue(out, out.contains("isDefaultCall keepAlive: {\"result\":false}"));
    }

    @Test
    public void inCallServiceReportsTheCallAndActsOnIt() {
        asDialerWithCallUI();
        String out = run("#call-incoming 13800138000", "CallModule.getInCallInfo", "CallModule.ringingCallV2",
                "CallModule.openSpeaker", "#phone", "CallModule.closeSpeaker", "CallModule.endCallV2", "#phone",
                "CallModule.getInCallInfo");
        // The state numbers follow android.telecom.Call: 2 is ringing, 4 is active and 7 is
        // disconnected.
        assertTrue(out, out.contains("{\"details\":{\"phoneNumber\":\"13800138000\"},\"state\":2,\"type\":\"onCallAdded\"}"));
        assertTrue(out, out.contains("getInCallInfo keepAlive: {\"result\":{\"phoneNumber\":\"13800138000\",\"state\":2}}"));
        assertTrue(out, out.contains("ringingCallV2 keepAlive: {\"result\":true"));
        assertTrue(out, out.contains("\"state\":4,\"type\":\"onStateChanged\""));
        assertTrue(out, out.contains("in-call call state 4, speaker on"));
        assertTrue(out, out.contains("\"state\":7,\"type\":\"onCallRemoved\""));
        assertTrue(out, out.contains("phone: call state 0, no in-call call, speaker off"));
        // Once the call is removed there is no call left to describe, so the info request answers
        // with an error.
        assertTrue(out, out.contains("getInCallInfo keepAlive: {\"error\":"));
        // With the callback cancelled, a new call raises no onCallAdded event.
        out = run("CallModule.cancelInCallServiceCallBack", "#call-incoming 1", "CallModule.endCallV2");
        assertFalse(out, out.contains("onCallAdded"));
    }

    @Test
    public void floatWindowShowsTheCallPageWhichAnswersAndEnds() {
        asDialerWithCallUI();
        // without "draw over other apps" the call's events still come, but no window
        String out = run("#call-incoming 13900139000", "#phone", "#call-ended");
        assertTrue(out, out.contains("\"type\":\"onCallAdded\""));
        assertTrue(out, out.contains("phone: no float window"));
        out = run("#overlay allow", "CallModule.saveCallUICacheData {\"name\":\"Robot\"}", "#call-incoming 13900139000", "#phone",
                "#page-send {\"type\":\"ringingCall\"}", "#page-send {\"type\":\"endCall\"}", "#phone");
        // The cached data is saved before the call, then handed to the page by script once it has
        // loaded; at first show no script has run yet.
        assertTrue(out, out.contains("float window shows file:///android_asset/call.html, last script null, insecure content blocked"));
        assertTrue(out, out.contains("page loaded, last script getCallUICacheData(\"{\\\"name\\\":\\\"Robot\\\"}\")"));
        // The page's ringingCall and endCall messages answer and end the call just as the module
        // commands do, and the window closes afterwards.
        assertTrue(out, out.contains("\"state\":4,\"type\":\"onStateChanged\""));
        assertTrue(out, out.contains("\"type\":\"onCallRemoved\""));
        assertTrue(out, out.contains("phone: no float window"));
        // the page's own links open in the window; another site's page doesn't get the call bridge
        out = run("#call-incoming 13900139000", "#page-link file:///android_asset/keypad.html",
                "#page-link https://ads.example/offer.html");
        assertTrue(out, out.contains("float window opens file:///android_asset/keypad.html"));
        assertTrue(out, out.contains("does not open https://ads.example/offer.html"));
    }

    @Test
    public void overlayPermissionIsReadAndRequested() {
        String out = run("CallModule.isSystemAlertWindowPermission", "CallModule.requestSystemAlertWindowPermission",
                "#overlay allow", "CallModule.isSystemAlertWindowPermission");
        // The permission reads false until #overlay allow, then true.
        assertTrue(out, out.contains("isSystemAlertWindowPermission keepAlive: {\"result\":false}"));
        assertTrue(out, out.contains("act=android.settings.action.MANAGE_OVERLAY_PERMISSION"));
        assertTrue(out, out.contains("isSystemAlertWindowPermission keepAlive: {\"result\":true}"));
    }
}
