// Stand-in for the Realtek BBPro SDK's settings (com.realsil.sdk.bbpro.utilities): what the SDK
// keeps of the device between runs, in SharedPreferences.
package com.realsil.sdk.bbpro.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsPref {
    private static volatile SettingsPref instance;
    private final SharedPreferences preferences;

    private SettingsPref(Context context) {
        preferences = context.getSharedPreferences("bbpro_settings", Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new SettingsPref(context.getApplicationContext());
        }
    }

    public static SettingsPref getInstance() {
        return instance;
    }

    public String getCurrentDspEqData() {
        return preferences.getString("current_dsp_eq", null);
    }

    public void setCurrentDspEqData(String data) {
        preferences.edit().putString("current_dsp_eq", data).apply();
    }

    public String getDefaultDspEqData() {
        return preferences.getString("default_dsp_eq", null);
    }

    public void setDefaultDspEqData(String data) {
        preferences.edit().putString("default_dsp_eq", data).apply();
    }

    public int getDefaultDspSampleRate() {
        return preferences.getInt("default_dsp_sample_rate", 0);
    }

    public void setDefaultDspSampleRate(int rate) {
        preferences.edit().putInt("default_dsp_sample_rate", rate).apply();
    }

    public byte getCurrentLanuage() {
        return (byte) preferences.getInt("current_language", 0);
    }

    public void setCurrentLanuage(byte language) {
        preferences.edit().putInt("current_language", language).apply();
    }

    public void setSupportedLanuage(byte languages) {
        preferences.edit().putInt("supported_language", languages).apply();
    }

    public void setCurrentEqIndex(int index) {
        preferences.edit().putInt("current_eq_index", index).apply();
    }

    public void setSupportedEqIndex(int count) {
        preferences.edit().putInt("supported_eq_index", count).apply();
    }

    public void setVibratorEnabled(boolean enabled) {
        preferences.edit().putBoolean("vibrator_enabled", enabled).apply();
    }

    public void setMotoVibratorModeOnTime(int onTime) {
        preferences.edit().putInt("vibrator_on_time", onTime).apply();
    }

    public void setMotoVibratorModeOffTime(int offTime) {
        preferences.edit().putInt("vibrator_off_time", offTime).apply();
    }

    public void setMotoVibratorModeOnCount(int onCount) {
        preferences.edit().putInt("vibrator_on_count", onCount).apply();
    }
}
