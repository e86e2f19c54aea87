package com.galmeren.jypublictoolslib.utils;

import com.baidu.codec.Md5;

import java.nio.charset.StandardCharsets;

/**
 * MD5 of a text's UTF-8 bytes, as upper-case hex.
 */
public class MD5Util {

    public static String encode(String text) {
        // The hex keeps whatever case Md5.md5Hex gives; ParamHelper lower-cases its result, this
        // does not.
        return Md5.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
