/*
 * Turns each phone-state broadcast into a small JSON object and passes it on. Broadcasts with
 * another action, or arriving while no callback is set, are dropped.
 */
package com.kj.kjcallv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

/**
 * Passes each call state of the phone-state broadcast to CallModule.CallStateV2_callBack, in the
 * form CallModule.CallState reports.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())
                || CallModule.CallStateV2_callBack == null) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String callState;
        // Unknown or missing states map to other, so the callback always gets one of four words.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            callState = "idle";
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callState = "offhook";
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState = "ringing";
        } else {
            callState = "other";
        }
        JSONObject res = new JSONObject();
        res.put("callState", callState);
        // May be null when the broadcast carries no number.
        res.put("incomingNumber", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        // Always an empty string.
        res.put("error", "");
        CallModule.CallStateV2_callBack.invokeAndKeepAlive(res);
    }
}
