package com.melnodex.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnodex.base.AppContextHolder;

/**
 * One SharedPreferences store for the whole app.
 */
public class PrefUtils {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** null if absent. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
