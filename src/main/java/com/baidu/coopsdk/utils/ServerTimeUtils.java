/*
 * Shifts times by a stored offset, with the class lock guarding the two reference fields.
 */
package com.baidu.coopsdk.utils;

/**
 * 按记录的本地时间与服务器时间的差值矫正传入的时间；尚未记录服务器时间时返回当前系统时间
 */
public final class ServerTimeUtils {
    private static long serverTimeRef = 0L;
    private static long localTimeRef = 0L;

    public static synchronized long adjustTime(long serverTime) {
        if (serverTimeRef == 0L) {
            return System.currentTimeMillis();
        } else {
            // For example, a server reference of 5000 and a local reference of 2000 turn 3000 into
            // 3000 - 2000 + 5000 = 6000.
            return serverTime - localTimeRef + serverTimeRef;
        }
    }
}
