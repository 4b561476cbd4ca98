/*
 * Reads and writes string and int settings by key in one private preferences file, opened from the
 * application context on every call.
 */
package com.melberel.project.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melberel.project.base.MyApplication;

/**
 * The app's settings, in one shared preferences file.
 */
public class SharedPrefUtils {
    private static SharedPreferences getPrefs() {
        return MyApplication.sContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        getPrefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public static void removeKey(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
