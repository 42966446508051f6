// Stand-in for the Realtek core SDK (com.realsil.sdk.core): settings kept as text in the app's default
// SharedPreferences.
package com.realsil.sdk.core.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BaseSharedPrefes {
    protected final SharedPreferences mSharedPreferences;

    public BaseSharedPrefes(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void set(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
