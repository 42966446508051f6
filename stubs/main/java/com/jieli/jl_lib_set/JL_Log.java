// Stand-in for the JieLi libraries' logger (com.jieli.jl_lib_set): its switches are those of the
// OTA library's logger (com.jieli.jl_bt_ota.util.JL_Log), which does the logging.
package com.jieli.jl_lib_set;

import android.content.Context;

public final class JL_Log {
    private JL_Log() {
    }

    public static void setLog(boolean enabled) {
        com.jieli.jl_bt_ota.util.JL_Log.setLog(enabled);
    }

    public static void setIsSaveLogFile(boolean save, Context context) {
        com.jieli.jl_bt_ota.util.JL_Log.setIsSaveLogFile(context, save);
    }
}
