/*
 * Computes an MD5 digest of a byte array and returns it hex-encoded via HexUtils.
 */
package com.baidu.coopsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    public static String md5Hex(byte[] data) {
        byte[] digest = Md5Utils.md5(data);
        if (digest != null) {
            return HexUtils.encode(digest);
        }

        return null;
    }

    /**
     * Returns an empty array, not null, if MD5 is unavailable, so md5Hex then encodes zero bytes.
     */
    private static byte[] md5(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data, 0, data.length);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }
}
