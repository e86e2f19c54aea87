/*
 * A single shared instance reads and writes strings in the private SharedPreferences file
 * "huanling", opened anew from MyApplication's app context on each call, so MyApplication.onCreate
 * must have run before any use.
 */
package com.ralvenor.huanling.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvenor.huanling.application.MyApplication;

/**
 * The app's own small store of strings (the cached device ids), in its SharedPreferences.
 */
public class Preferences {
    private static final Preferences prefer = new Preferences();

    public static Preferences getPrefer() {
        return prefer;
    }

    private SharedPreferences preferences() {
        return MyApplication.getAppContext().getSharedPreferences("huanling", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, so a read straight after sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
