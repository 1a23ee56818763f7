package com.wa.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. SharedPreferences by name. */
public class WASharedPrefHelper {
    private final SharedPreferences preferences;

    private WASharedPrefHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static WASharedPrefHelper newInstance(Context context, String name) {
        return new WASharedPrefHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
