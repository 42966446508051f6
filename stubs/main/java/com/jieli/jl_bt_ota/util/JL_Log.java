// Stand-in for the JieLi libraries' logger (com.jieli.jl_bt_ota.util): logs to Android's log while enabled, and
// also to a file in the app's files folder when saving is on.
package com.jieli.jl_bt_ota.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class JL_Log {
    private static boolean log;
    private static File file;

    private JL_Log() {
    }

    public static void setLog(boolean enabled) {
        log = enabled;
    }

    public static void setIsSaveLogFile(Context context, boolean save) {
        file = save && context != null ? new File(context.getFilesDir(), "jl_log.txt") : null;
    }

    public static void i(String tag, String msg) {
        if (!log) {
            return;
        }
        Log.i(tag, msg);
        if (file != null) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w(tag, "log file: " + e);
            }
        }
    }
}
