/*
 * Binds the WeChat callback entry point to an inherited callback-handling base activity.
 */
package cn.quaterix.app.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
