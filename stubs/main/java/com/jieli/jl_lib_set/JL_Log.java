// Stand-in for the JieLi libraries' logger (com.jieli.jl_lib_set): keeps whether logging and saving to a
// file in the app's files folder are on; this library's own logging is not part of the build.
package com.jieli.jl_lib_set;

import android.content.Context;

import java.io.File;

public final class JL_Log {
    private static boolean log;
    private static File file;

    private JL_Log() {
    }

    public static void setLog(boolean enabled) {
        log = enabled;
    }

    public static void setIsSaveLogFile(boolean save, Context context) {
        file = save && context != null ? new File(context.getFilesDir(), "jl_log.txt") : null;
    }
}
