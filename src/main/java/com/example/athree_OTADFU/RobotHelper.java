/*
 * Keeps three key-assistant timing values as strings in shared preferences behind one process-wide
 * instance and parses them to ints on read. initialize must run before getInstance, or getInstance
 * logs a warning and returns null. Each getter repairs a missing, empty or non-numeric stored
 * value by writing its default back.
 */
package com.example.athree_OTADFU;

import android.content.Context;
import android.text.TextUtils;

import com.realsil.sdk.core.base.BaseSharedPrefes;
import com.realsil.sdk.core.logger.ZLogger;

public class RobotHelper extends BaseSharedPrefes {
    public static final String KEY_ASSIST_PAIR_TIME = "edittext_key_assist_pair_time";
    public static final String KEY_ASSIST_POWER_OFF_TIME = "edittext_key_assist_poweroff_time";
    public static final String KEY_ASSIST_POWER_ON_TIME = "edittext_key_assist_poweron_time";

    /**
     * volatile lets the double-checked initialize hand a fully built instance to other threads.
     */
    private static volatile RobotHelper instance = null;

    private RobotHelper(Context context) {
        super(context);
        // These reads go through the getters, so constructing the instance already writes defaults
        // for any missing keys.
        ZLogger.v("getKeyAssistantPowerOnTime:" + getKeyAssistantPowerOnTime());
        ZLogger.v("getKeyAssistantPairTime:" + getKeyAssistantPairTime());
        ZLogger.v("getKeyAssistantPowerOffTime:" + getKeyAssistantPowerOffTime());
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (RobotHelper.class) {
                if (instance == null) {
                    // Only the first call creates the instance, so later calls with another
                    // context are ignored.
                    instance = new RobotHelper(context.getApplicationContext());
                }
            }
        }
    }

    public static RobotHelper getInstance() {
        if (instance == null) {
            ZLogger.w("not initialized, please call initialize(Context context) first");
        }

        return instance;
    }

    public int getKeyAssistantPowerOnTime() {
        String value = getString(KEY_ASSIST_POWER_ON_TIME, null);
        if (TextUtils.isEmpty(value)) {
            set(KEY_ASSIST_POWER_ON_TIME, "4");
            return 4;
        } else {
            try {
                // Text such as "abc" throws here, so the catch stores "4" and returns 4. A
                // negative value such as "-1" parses and is returned unchanged.
                return Integer.parseInt(value);
            } catch (Exception e) {
                set(KEY_ASSIST_POWER_ON_TIME, "4");
                return 4;
            }
        }
    }

    /**
     * Same repair pattern as above, with default 7.
     */
    public int getKeyAssistantPairTime() {
        String value = getString(KEY_ASSIST_PAIR_TIME, null);
        if (TextUtils.isEmpty(value)) {
            set(KEY_ASSIST_PAIR_TIME, "7");
            return 7;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                set(KEY_ASSIST_PAIR_TIME, "7");
                return 7;
            }
        }
    }

    /**
     * Same repair pattern, with default 5.
     */
    public int getKeyAssistantPowerOffTime() {
        String value = getString(KEY_ASSIST_POWER_OFF_TIME, null);
        if (TextUtils.isEmpty(value)) {
            set(KEY_ASSIST_POWER_OFF_TIME, "5");
            return 5;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                set(KEY_ASSIST_POWER_OFF_TIME, "5");
                return 5;
            }
        }
    }
}
