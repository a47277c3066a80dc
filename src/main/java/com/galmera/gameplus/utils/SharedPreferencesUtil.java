/*
 * Provides typed put and get overloads over one private preferences file. Java picks the overload
 * from the static type of the value or default, so a value stored as an int must be read back with
 * an int default.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地配置存取，所有键都存在同一个 SharedPreferences 文件中。
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "gl_sdk_prefs";

    /**
     * The file is looked up on every call. Android caches the instance per name, so all overloads
     * see the same data.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, without reporting
        // any failure.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static String getSharedPreferencesValue(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static boolean getSharedPreferencesValue(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException instead of
     * returning the default.
     */
    public static int getSharedPreferencesValue(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static long getSharedPreferencesValue(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }
}
