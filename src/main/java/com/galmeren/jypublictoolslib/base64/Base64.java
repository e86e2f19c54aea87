package com.galmeren.jypublictoolslib.base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 in one line: the stores read their files back with readLine, so the encoded text has no
 * line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        try {
            // Newlines are removed after encoding, so decode must take text that has no line
            // breaks.
            return com.baidu.codec.Base64.encode(data, "US-ASCII").replace("\n", "");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decode(String text) {
        // Base64 text is plain ASCII, so the default charset gives the same bytes.
        return com.baidu.codec.Base64.decode(text.getBytes());
    }
}
