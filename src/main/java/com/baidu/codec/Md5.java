package com.baidu.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {

    /**
     * Returns the MD5 digest of param as 32 uppercase hex characters with no separators.
     */
    public static String md5Hex(byte[] param) {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.reset();
            localMessageDigest.update(param);
            byte[] md5Digest = localMessageDigest.digest();
            StringBuilder md5Builder = new StringBuilder();
            for (byte anArrMd5Digest : md5Digest) {
                String code = Integer.toHexString(anArrMd5Digest & 0xff).toUpperCase();
                // Integer.toHexString drops leading zeros, so 0x0A gives "A". Prefixing "0" keeps
                // every byte at two characters.
                if (code.length() == 1) {
                    md5Builder.append("0");
                }
                md5Builder.append(code);
                md5Builder.append("");
            }
            return md5Builder.toString();
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            throw new RuntimeException(localNoSuchAlgorithmException);
        }
    }

}
