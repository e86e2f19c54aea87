/*
 * Builds an RSA public key from hex strings and encrypts data with PKCS#1 padding. Input is split
 * into cipher-sized blocks, and the encrypted blocks are concatenated into one buffer. Failures
 * inside key creation and encryption are printed and reported as null or an empty array instead of
 * thrown.
 */
package com.baidu.coopsdk.util;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public final class RsaUtils {
    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static String KEY_ALGORITHM = "RSA";
    private static String CHARSET_NAME = "utf-8";

    /**
     * Both arguments are base-16 text, and a malformed string throws NumberFormatException from
     * BigInteger before any key work. The byte round trip keeps the value positive because
     * toByteArray adds a leading zero byte when the top bit is set.
     */
    public static RSAPublicKey buildPublicKey(String pubKeyModulus, String pubKeyExponent) {
        BigInteger modulusInt = new BigInteger(pubKeyModulus, 16);
        BigInteger exponentInt = new BigInteger(pubKeyExponent, 16);
        byte[] modulus = modulusInt.toByteArray();
        byte[] exponent = exponentInt.toByteArray();

        return createPublicKey(modulus, exponent);
    }

    /**
     * Returns null if the RSA algorithm or the key spec is rejected.
     */
    private static RSAPublicKey createPublicKey(byte[] modulus, byte[] exponent) {
        RSAPublicKey key = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            BigInteger bigModulus = new BigInteger(modulus);
            BigInteger bigExponent = new BigInteger(exponent);
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(bigModulus, bigExponent);
            key = (RSAPublicKey) keyFactory.generatePublic(rsaPublicKeySpec);
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return key;
    }

    public static byte[] encrypt(Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            int len = 0;
            int from = 0;

            // The chunk count rounds up: with 100 bytes of data and a block size of 53, 100 % 53
            // is 47, so two chunks are made and the buffer holds two outputSize slots.
            int blockSize = cipher.getBlockSize();
            int outputSize = cipher.getOutputSize(data.length);

            int result = 0;

            if ((data.length % blockSize) != 0)
                result = data.length / blockSize + 1;
            else
                result = data.length / blockSize;

            byte[] buff = new byte[result * outputSize];

            // Each pass encrypts one chunk into its own outputSize slot. For 100 bytes and blocks
            // of 53, the first pass takes bytes 0 to 52 and the second the remaining 47, and the
            // loop ends when from * 53 reaches 106.
            while (data.length - from * blockSize > 0) {
                if (data.length - from * blockSize > blockSize)
                    len += cipher.doFinal(data, from * blockSize, blockSize, buff, from * outputSize);
                else
                    len += cipher.doFinal(data, from * blockSize, data.length - from * blockSize, buff, from * outputSize);
                from++;
            }

            return buff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including division by a zero block size above, lands here and yields an
        // empty array.
        return new byte[0];
    }
}
