package com.galmeren.jypublictoolslib.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密
 *
 */
public class AesEncryptionUtil {
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";//AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
    private static final String AES = "AES";//AES 加密
    /**
     * The IV must give exactly 16 bytes (the AES block size), and the key 16, 24 or 32 bytes, or
     * init throws.
     */
    private static String iv = "AES_IV__16_BYTES";//IV 偏移量  十六位
    private static String pwd = "AES_KEY_16_BYTES";//pwd 密钥   十六位


    //加密
    public static String encrypt(String content) {
        try {
            // Null content throws here and, like any failure, makes the method return null.
            byte[] byteContent = content.getBytes("UTF-8");//拿到需要加密的数据
            SecretKeySpec enKey = new SecretKeySpec(pwd.getBytes(), AES);//根据键值构造SecretKeySpec
            //SecretKeySpec(byte[] key, String algorithm)   根据给定的字节数组构造一个密钥。

            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);//获得一个指定转换 (transformation) 的对象,AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());//指定一个初始化向量 (IV)。IvParameterSpec 对象可能在一些模式中被使用，例如反馈，CBC 和 PCBC，但在电子密码本 (ECB) 模式中不被使用
            //字节数组内容保持了IV字节的副本
            cipher.init(Cipher.ENCRYPT_MODE, enKey, ivspec);//进行加密,初始化Cipher

            // For example, a 20-byte input pads to 32 bytes and encodes to 44 Base64 characters.
            // DEFAULT then appends a line break, which decode with DEFAULT accepts.
            byte[] output = Base64.encode(cipher.doFinal(byteContent), Base64.DEFAULT);//加密数据并转码
            return new String(output);//转String
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //解密
    public static String decrypt(String input) {
        try {
            // Bad Base64, a wrong key or IV, or corrupt padding all end in the catch and return
            // null.
            byte[] encrypted = Base64.decode(input, Base64.DEFAULT);//转码

            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);//获得一个指定转换 (transformation) 的对象,AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式

            SecretKeySpec keyspec = new SecretKeySpec(pwd.getBytes(), AES);//根据键值构造SecretKeySpec
            //SecretKeySpec(byte[] key, String algorithm)   根据给定的字节数组构造一个密钥。

            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());//指定一个初始化向量 (IV)。IvParameterSpec 对象可能在一些模式中被使用，例如反馈，CBC 和 PCBC，但在电子密码本 (ECB) 模式中不被使用
            //字节数组内容保持了IV字节的副本

            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);//进行解密，初始化Cipher

            byte[] result = cipher.doFinal(encrypted);//解密数据
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
