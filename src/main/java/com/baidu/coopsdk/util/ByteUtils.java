/*
 * Converts a short into two bytes in little-endian order, so 0x1234 becomes {0x34, 0x12}.
 */
package com.baidu.coopsdk.util;

public final class ByteUtils {
    public static byte[] shortToBytes(short target) {
        byte[] data = new byte[2];
        data[0] = (byte) (target & 0xFF);
        data[1] = (byte) ((target >> 8) & 0xFF);
        return data;
    }
}
