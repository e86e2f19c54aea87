/*
 * Holds one application context in a single shared instance, and on each call opens the named
 * preferences file with the caller's mode to read or write a string or long.
 */
package com.galmeren.jypublictoolslib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences, by file and key. init must run first, at application start.
 */
public class SPDataUtils {
    private static final SPDataUtils instance = new SPDataUtils();
    /**
     * Null until init runs, so any other method called before then throws NullPointerException; it
     * holds the Application, not an activity.
     */
    private Context context;

    private SPDataUtils() {
    }

    public static void init(Application application) {
        instance.context = application;
    }

    public static SPDataUtils getInstance() {
        return instance;
    }

    /**
     * A null value removes the key.
     */
    public void setPreferences(int mode, String file, String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after already sees the new value.
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }

    public String getPreferences(int mode, String file, String key, String defValue) {
        return context.getSharedPreferences(file, mode).getString(key, defValue);
    }

    public void setPreferencesLong(int mode, String file, String key, long value) {
        context.getSharedPreferences(file, mode).edit().putLong(key, value).apply();
    }

    public long getPreferencesLong(int mode, String file, String key, long defValue) {
        return context.getSharedPreferences(file, mode).getLong(key, defValue);
    }

    /**
     * Reads the app's default preferences.
     */
    public String getString(String key, String defValue) {
        // For a package named com.example.game the file read is com.example.game_preferences, in
        // private mode.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
