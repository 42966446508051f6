/*
 * The phone drives this service through onCallAdded, onCallRemoved and the per-call state
 * callback. Each event becomes a map of the call with a type of onCallAdded, onStateChanged or
 * onCallRemoved. The current call in PhoneCallManager and the float window live from an added call
 * until that same call is removed.
 */
package com.kj.kjcallv2;

import android.provider.Settings;
import android.telecom.Call;
import android.telecom.InCallService;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The app's in-call service, bound by the phone while the app is the default dialer. It holds the
 * current call for PhoneCallManager, passes the call and its changes to
 * CallModule.inCallServiceCallBack, and shows the float window of the cached call UI page where
 * the app may draw over other apps.
 */
public class PhoneCallService extends InCallService {
    private FloatWindowTool floatWindowTool;

    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            // Every state change of every registered call is reported. Then the float window, if
            // there is one, redraws from its own in-call info.
            report("onStateChanged", call);
            if (floatWindowTool != null) {
                floatWindowTool.onStateChanged(floatWindowTool.getInCallInfo());
            }
        }
    };

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        // A later call replaces the current one here, while the earlier call stays registered for
        // state reports.
        PhoneCallManager.call = call;
        call.registerCallback(callCallback);
        report("onCallAdded", call);
        // without "draw over other apps" the phone refuses the float window
        if (hasCallUI() && Settings.canDrawOverlays(this)) {
            floatWindowTool = new FloatWindowTool(this);
            floatWindowTool.showFloatWindow();
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(callCallback);
        report("onCallRemoved", call);
        // Only the removal of the current call clears the static call and the window; removing any
        // other call just reports it.
        if (PhoneCallManager.call == call) {
            PhoneCallManager.call = null;
            if (floatWindowTool != null) {
                floatWindowTool.removeFloatWindow();
                floatWindowTool = null;
            }
        }
    }

    private boolean hasCallUI() {
        try {
            // Expects cached JSON with a callUI object holding a url. Text that fails to parse, a
            // missing callUI or a missing url all read as no call UI.
            JSONObject data = JSONObject.parseObject(CacheTool.read(this, "KJCallV2Cache_InCallService"));
            JSONObject callUI = data == null ? null : data.getJSONObject("callUI");
            return callUI != null && callUI.getString("url") != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void report(String type, Call call) {
        // Skipped entirely when no callback is set, so no map is built.
        if (CallModule.inCallServiceCallBack != null) {
            Map<String, Object> data = DataUtils.callToMap(call);
            data.put("type", type);
            CallModule.inCallServiceCallBack.invokeAndKeepAlive(data);
        }
    }
}
