// Stand-in for the uni-app host app: the WeChat share/login callback screen. The host handles the
// WeChat answer; this stand-in has none to handle and closes.
package io.dcloud.share.mm;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
