/*
 * Tries a fixed list of phone makers' auto-start screens in order and opens the first one this
 * phone has. If none starts, it opens the system details page of this app. Nothing is returned,
 * and only that final fallback can throw.
 */
package com.ba.keepalivesuit;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the phone maker's auto-start settings screen. Where the phone has none of the known
 * screens, the app's own settings screen opens instead.
 */
public class AutoStartManager {
    /**
     * Each entry is a flattened component, package then class, and a class starting with a dot is
     * taken relative to the package. Order matters, because the first screen that starts ends the
     * search.
     */
    private static final String[] AUTO_START_SCREENS = {
            "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity",
            "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity",
            "com.huawei.systemmanager/.optimize.process.ProtectActivity",
            "com.coloros.safecenter/.permission.startup.StartupAppListActivity",
            "com.oppo.safe/.permission.startup.StartupAppListActivity",
            "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity",
            "com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity",
            "com.meizu.safe/.permission.SmartBGActivity",
            "com.samsung.android.sm_cn/com.samsung.android.sm.ui.ram.AutoRunActivity",
            "com.letv.android.letvsafe/.AutobootManageActivity",
    };

    public static void openAutoStart(Context context) {
        for (String screen : AUTO_START_SCREENS) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString(screen));
            // Needed because the context may not be an activity, so the screen gets its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                // this phone has no such screen (or hides it): try the next one
            }
        }
        // Reached only when every entry threw. This start is not guarded, so its failure reaches
        // the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
