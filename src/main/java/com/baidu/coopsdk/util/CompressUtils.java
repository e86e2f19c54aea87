package com.baidu.coopsdk.util;

import com.baidu.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class CompressUtils {
    /**
     * gzip, then Base64 text (with a line break after every 76 characters).
     */
    public static String compress(byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(data);
        // close finishes the gzip stream and writes its trailer; reading the bytes before it would
        // give truncated data.
        gzip.close();
        return Base64.encode(bytes.toByteArray(), "utf-8");
    }
}
