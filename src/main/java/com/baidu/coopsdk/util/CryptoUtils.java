package com.baidu.coopsdk.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    /**
     * One shared generator for both keys and IVs; SecureRandom may be used from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new random 128-bit AES key.
     */
    public static byte[] randomKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    /**
     * AES/CBC/PKCS5Padding under a random IV; the result is the 16-byte IV followed by the cipher
     * text.
     */
    public static byte[] aesEncrypt(byte[] key, byte[] data) throws Exception {
        byte[] iv = new byte[16];
        // A fresh IV per call, so equal data under one key gives different output; the reader
        // takes it from the first 16 bytes.
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }
}
