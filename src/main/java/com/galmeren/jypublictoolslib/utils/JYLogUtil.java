/*
 * Sends debug lines to Android's log under tag JYSDK or a given tag; a null message logs as
 * "null".
 */
package com.galmeren.jypublictoolslib.utils;

import android.util.Log;

/**
 * Debug log of the SDK.
 */
public class JYLogUtil {
    private static final String TAG = "JYSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
