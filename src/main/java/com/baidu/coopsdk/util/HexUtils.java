package com.baidu.coopsdk.util;

public final class HexUtils {
    /**
     * Two upper-case hex digits a byte, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    public static String encode(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // %02X treats a Byte as unsigned, so -1 gives "FF" with no sign.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
