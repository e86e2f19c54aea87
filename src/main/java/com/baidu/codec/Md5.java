/*
 * Returns the MD5 digest of a byte array as 32 uppercase hex characters, two per digest byte.
 */
package com.baidu.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {

    public static String md5Hex(byte[] param) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(param);
            byte[] md5Digest = digest.digest();
            StringBuilder md5Builder = new StringBuilder();
            for (byte b : md5Digest) {
                // Masking with 0xff prevents sign extension of negative bytes, and single digits
                // get a leading zero, so 0x0A becomes "0A".
                String code = Integer.toHexString(b & 0xff).toUpperCase();
                if (code.length() == 1) {
                    md5Builder.append("0");
                }
                md5Builder.append(code);
            }
            return md5Builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrows the checked missing-algorithm exception as an unchecked one.
            throw new RuntimeException(e);
        }
    }

}
