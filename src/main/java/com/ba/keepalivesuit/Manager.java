/*
 * Bridges uni-app JavaScript calls to Android power and background features: asking for exemption
 * from battery optimisation, opening the battery or auto-start settings screens, starting a
 * keep-alive foreground service, and showing or cancelling an ongoing notification. Each JS method
 * reads optional overrides from its JSONObject and falls back to the class constants. Each wraps
 * its work in try/catch and reports through onResult, with ok true on completion or ok false plus
 * the exception message. Success means only that the call or screen launch did not throw, not that
 * the user granted anything.
 */
package com.ba.keepalivesuit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ba.keeplive.KeepLive;
import com.ba.keeplive.config.ForegroundNotification;
import com.ba.keeplive.config.ForegroundNotificationClickListener;
import com.ba.keeplive.config.KeepLiveService;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class Manager extends UniModule {
    /**
     * Defaults used by onKeep, onShowNotify and onCancelNotify when the JS object omits a key or
     * gives an empty value where emptiness is checked.
     */
    private final static String CHANNEL_ID = "Ba-KeepAlive";
    private final static String CHANNEL_NAME = "Ba-KeepAlive";
    private final static String CONTENT_TITLE = "Ba-KeepAlive";
    private final static String TICKER = "Ba-KeepAlive";
    private final static String CONTENT_TEXT = "Ba-KeepAlive is running";
    private final static int ON_GOING_ID = 99;

    @UniJSMethod(uiThread = true)
    public void requestIgnoreBattery(UniJSCallback uniJSCallback) {
        try {
            Context context = mUniSDKInstance.getContext();
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The system dialog needs a "package:" URI naming this app, for example "package:"
            // followed by the app's package name.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            // Reports success once the dialog is launched; the user's choice is not observed here,
            // so call isIgnoringBattery afterwards to learn it.
            onResult(uniJSCallback, true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(uniJSCallback, false, "requestIgnoreBattery error : " + e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void goIgnoreBattery(UniJSCallback uniJSCallback) {
        try {
            Context context = mUniSDKInstance.getContext();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Targets a specific Settings activity by component name; on a device without it,
            // startActivity throws and the catch reports ok false.
            ComponentName cn = ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            onResult(uniJSCallback, true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(uniJSCallback, false, "goIgnoreBattery error : " + e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void isIgnoringBattery(UniJSCallback uniJSCallback) {
        try {
            Context context = mUniSDKInstance.getContext();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Stays false when no PowerManager service is returned, so that case is reported as
            // not ignoring.
            boolean isIgnoring = false;
            if (null != powerManager) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            }
            JSONObject data = new JSONObject();
            data.put("isIgnoring", isIgnoring);
            // The boolean is returned twice: in the message text and as data.isIgnoring for JS to
            // read.
            onResult(uniJSCallback, true, "success：" + isIgnoring, data);
        } catch (Exception e) {
            e.printStackTrace();
            onResult(uniJSCallback, false, "isIgnoringBattery error : " + e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void onAutoStart(UniJSCallback uniJSCallback) {
        try {
            // Any exception from the helper is caught and reported as ok false.
            AutoStartManager.openAutoStart(mUniSDKInstance.getContext());
            onResult(uniJSCallback, true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(uniJSCallback, false, "onAutoStart error : " + e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void onKeep(JSONObject jsonObject, UniJSCallback uniJSCallback) {
        try {
            Context context = mUniSDKInstance.getContext();
            String contentTitle = CONTENT_TITLE;
            String contentText = CONTENT_TEXT;
            if (null != jsonObject) {
                if (jsonObject.containsKey("title")) {
                    String title = jsonObject.getString("title");
                    // An empty title keeps the default, but "content" below is taken as given, so
                    // an empty or null content replaces the default text.
                    if (!TextUtils.isEmpty(title)) {
                        contentTitle = title;
                    }
                }
                if (jsonObject.containsKey("content")) {
                    contentText = jsonObject.getString("content");
                }
            }
            ForegroundNotification mForegroundNotification = new ForegroundNotification(contentTitle, contentText
                    , R.mipmap.ba_keepalive_icon
                    , new ForegroundNotificationClickListener() {
                @Override
                public void foregroundNotificationClick(Context context, Intent intent) {
                }
            });
            // The application context is passed so the keep-alive work is not tied to the current
            // page's context; both the click listener and the service hooks are empty.
            KeepLive.startWork(context.getApplicationContext(), KeepLive.RunMode.ENERGY, mForegroundNotification,
                    new KeepLiveService() {
                        @Override
                        public void onWorking() {
                        }

                        @Override
                        public void onStop() {
                        }
                    });
            onResult(uniJSCallback, true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(uniJSCallback, false, "onKeep error : " + e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void onShowNotify(JSONObject jsonObject, UniJSCallback uniJSCallback) {
        try {
            Context context = mUniSDKInstance.getContext();
            String channelId = CHANNEL_ID;
            String channelName = CHANNEL_NAME;
            String contentTitle = CONTENT_TITLE;
            String ticker = TICKER;
            String contentText = CONTENT_TEXT;
            // Each field starts at its default and is overridden only by keys present in
            // jsonObject; a null jsonObject uses all defaults.
            int onGointId = ON_GOING_ID;
            if (null != jsonObject) {
                String r_channelId, r_channelName, r_contentTitle, r_ticker, r_contentText;
                int r_onGointId;

                //区分推送通知渠道ID，app中不能相同，否则会有问题
                if (jsonObject.containsKey("channelId")) {
                    r_channelId = jsonObject.getString("channelId");
                    if (!TextUtils.isEmpty(r_channelId)) {
                        channelId = r_channelId;
                    }
                }

                //渠道名称
                if (jsonObject.containsKey("channelName")) {
                    r_channelName = jsonObject.getString("channelName");
                    if (!TextUtils.isEmpty(r_channelName)) {
                        channelName = r_channelName;
                    }
                }

                //当前消息id
                if (jsonObject.containsKey("ID")) {
                    // With fastjson, getIntValue turns a present-but-null ID into 0, which then
                    // replaces the default 99.
                    r_onGointId = jsonObject.getIntValue("ID");
                    onGointId = r_onGointId;
                }

                //消息标题
                if (jsonObject.containsKey("title")) {
                    // Unlike channelId and channelName, title is not checked for emptiness, so an
                    // empty string is used as the title.
                    r_contentTitle = jsonObject.getString("title");
                    contentTitle = r_contentTitle;
                }

                //通知状态栏预览文字
                if (jsonObject.containsKey("ticker")) {
                    // An absent key falls back to TICKER; an empty ticker falls back to the title.
                    // For example, {"title":"Sync","ticker":""} gives ticker "Sync", while
                    // {"title":"Sync"} gives the default ticker.
                    r_ticker = jsonObject.getString("ticker");
                } else {
                    r_ticker = TICKER;
                }
                if (TextUtils.isEmpty(r_ticker)) {
                    ticker = contentTitle;
                } else {
                    ticker = r_ticker;
                }

                //消息内容
                if (jsonObject.containsKey("content")) {
                    r_contentText = jsonObject.getString("content");
                    contentText = r_contentText;
                }
            }
            // The same channelId, channelName and ID must be passed to onCancelNotify to remove
            // this notification.
            NotifyManager.showNotifyOngoing(context, channelId, channelName, onGointId, ticker, contentTitle, contentText);
            onResult(uniJSCallback, true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(uniJSCallback, false, "onShowNotify error : " + e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void onCancelNotify(JSONObject jsonObject, UniJSCallback uniJSCallback) {
        try {
            Context context = mUniSDKInstance.getContext();
            String channelId = CHANNEL_ID;
            String channelName = CHANNEL_NAME;
            // Uses the same defaults and key rules as onShowNotify, so a call with no overrides
            // cancels the default notification.
            int onGointId = ON_GOING_ID;
            if (null != jsonObject) {
                //区分推送通知渠道ID，app中不能相同，否则会有问题
                if (jsonObject.containsKey("channelId")) {
                    String r_channelId = jsonObject.getString("channelId");
                    if (!TextUtils.isEmpty(r_channelId)) {
                        channelId = r_channelId;
                    }
                }

                //渠道名称
                if (jsonObject.containsKey("channelName")) {
                    String r_channelName = jsonObject.getString("channelName");
                    if (!TextUtils.isEmpty(r_channelName)) {
                        channelName = r_channelName;
                    }
                }

                //当前消息id
                if (jsonObject.containsKey("ID")) {
                    onGointId = jsonObject.getIntValue("ID");
                }
            }
            // Cancellation is by ID; channel values are passed along in the same form as for
            // showing.
            NotifyManager.cancelNotifyOngoing(context, channelId, channelName, onGointId);
            onResult(uniJSCallback, true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(uniJSCallback, false, "onCancelNotify error : " + e.getMessage());
        }
    }

    /**
     * For methods that have no data payload; the result object then has only ok and msg.
     */
    private void onResult(UniJSCallback uniJSCallback, boolean isOk, String msg) {
        onResult(uniJSCallback, isOk, msg, null);
    }

    private void onResult(UniJSCallback uniJSCallback, boolean isOk, String msg, JSONObject jsonObject) {
        // A null callback makes the call silent rather than failing after the work has already
        // been done.
        if (null == uniJSCallback) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("ok", isOk);
        result.put("msg", msg);
        if (null != jsonObject) {
            // The data key is added only when there is a payload, so JS must treat it as optional.
            result.put("data", jsonObject);
        }
        // invokeAndKeepAlive keeps the JS callback usable for later invocations.
        uniJSCallback.invokeAndKeepAlive(result);
    }
}
