// Stand-in for the uni-app host app: asks the system for runtime permissions on the page Activity;
// the host hands the answer to the modules' onRequestPermissionsResult.
package io.dcloud.common.core.permission;

import android.app.Activity;

public class PermissionControler {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
