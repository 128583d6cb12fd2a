/*
 * Keeps one private preferences file named "looklocation" behind static getters and putters keyed
 * by string. init must run before any other call, because every method reads the field it sets;
 * missing keys read as null, false or 0, and every write is saved asynchronously through apply.
 */
package com.zaldetec.looklocation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one preferences file. An absent string reads as null, and storing a
 * null string removes the key.
 */
public class SharedUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used rather than the one passed in, so the static field does
        // not hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("looklocation", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
