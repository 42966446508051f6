/*
 * Gives typed DFU options over the base preferences through one instance, which initialize must
 * create before getInstance can return it. Each getter reads and parses the stored text on every
 * call; nothing is cached here.
 */
package com.example.athree_OTADFU;

import android.content.Context;
import android.text.TextUtils;

import com.realsil.sdk.core.base.BaseSharedPrefes;
import com.realsil.sdk.core.logger.ZLogger;

/**
 * The DFU settings, kept as text in the app's preferences. A missing or unreadable value reads as
 * its default, which is then stored.
 */
public class SettingsHelper extends BaseSharedPrefes {
    /**
     * Keys starting with edittext hold numbers read through getInt; keys starting with switch hold
     * words read through getSwitch.
     */
    public static final String KEY_DFU_MAX_RECONNECT_TIMES = "edittext_key_dfu_max_reconnect_times";
    public static final String KEY_DFU_VERSION_CHECK = "switch_key_dfu_version_check";
    public static final String KEY_DFU_UPLOAD_FILE_PROMPT = "switch_key_dfu_upload_file_prompt";
    public static final String KEY_DFU_AUTOMATIC_ACTIVE = "switch_key_dfu_automatic_active";
    public static final String KEY_DFU_BATTERY_CHECK = "switch_key_dfu_battery_check";
    public static final String KEY_DFU_BATTERY_LEVEL_FORMAT = "edittext_key_dfu_battery_level_format";
    public static final String KEY_DFU_BUFFER_CHECK_LEVEL = "edittext_key_dfu_buffer_check_level";
    public static final String KEY_DFU_SPEED_CONTROL_LEVEL = "edittext_key_dfu_speed_control_level";

    private static volatile SettingsHelper instance = null;

    private SettingsHelper(Context context) {
        super(context);
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (SettingsHelper.class) {
                if (instance == null) {
                    // Keeps the application context; later calls with another context change
                    // nothing.
                    instance = new SettingsHelper(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Returns null until initialize has run; only a warning is logged.
     */
    public static SettingsHelper getInstance() {
        if (instance == null) {
            ZLogger.w("not initialized, please call initialize(Context context) first");
        }
        return instance;
    }

    /**
     * Any text that Integer.parseInt rejects, null included, is overwritten in storage with
     * defValue, which is then returned. For example, a stored abc under the reconnect key becomes
     * 3. Negative numbers parse and are returned as stored.
     */
    private int getInt(String key, int defValue) {
        String value = getString(key, null);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            set(key, String.valueOf(defValue));
            return defValue;
        }
    }

    private boolean getSwitch(String key, boolean defValue) {
        String value = getString(key, null);
        // Accepts only the exact lower-case words. TRUE or yes is overwritten with the default,
        // even though Boolean.parseBoolean alone would read TRUE as true.
        if (TextUtils.isEmpty(value) || !(value.equals("true") || value.equals("false"))) {
            set(key, String.valueOf(defValue));
            return defValue;
        }
        return Boolean.parseBoolean(value);
    }

    public int getMaxReconnectTimes() {
        // Reconnect attempts default to 3; the three levels below default to 0.
        return getInt(KEY_DFU_MAX_RECONNECT_TIMES, 3);
    }

    public boolean isVersionCheckEnabled() {
        return getSwitch(KEY_DFU_VERSION_CHECK, false);
    }

    public boolean isUploadFilePromptEnabled() {
        return getSwitch(KEY_DFU_UPLOAD_FILE_PROMPT, false);
    }

    public boolean isAutomaticActiveEnabled() {
        // The only switch that defaults to on.
        return getSwitch(KEY_DFU_AUTOMATIC_ACTIVE, true);
    }

    public boolean isBatteryCheckEnabled() {
        return getSwitch(KEY_DFU_BATTERY_CHECK, false);
    }

    public int getDfuBatteryLevelFormat() {
        return getInt(KEY_DFU_BATTERY_LEVEL_FORMAT, 0);
    }

    public int getDfuBufferCheckLevel() {
        return getInt(KEY_DFU_BUFFER_CHECK_LEVEL, 0);
    }

    public int getDfuSpeedControlLevel() {
        return getInt(KEY_DFU_SPEED_CONTROL_LEVEL, 0);
    }
}
