package com.galmeren.jypublictoolslib.utils;

/**
 * Debug log of the SDK's libraries; it writes to the SDK's log.
 */
public class LogUtil {

    public static void d(String msg) {
        // This uses the same tag and output as JYLogUtil; the tag is changed there.
        JYLogUtil.d(msg);
    }

    public static void d(String tag, String msg) {
        JYLogUtil.d(tag, msg);
    }
}
