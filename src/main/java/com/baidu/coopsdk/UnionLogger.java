/*
 * Writes debug, error, info and warning messages to the Android log under one shared tag, and only
 * when BDCoopSdk.isDebug() returns true at the moment of each call.
 */
package com.baidu.coopsdk;

import android.util.Log;

public final class UnionLogger {

  private static final String TAG = "BDCoopUnionSDK";

  public static void d(String message) {
    if (debug()) {
      Log.d(TAG, message);
    }
  }

  public static void e(String message) {
    if (debug()) {
      Log.e(TAG, message);
    }
  }

  public static void i(String message) {
    if (debug()) {
      Log.i(TAG, message);
    }
  }

  public static void w(String message) {
    if (debug()) {
      Log.w(TAG, message);
    }
  }

  private static boolean debug() {
    return BDCoopSdk.isDebug();
  }
}
