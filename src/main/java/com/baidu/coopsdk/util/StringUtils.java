/*
 * Treats null, the empty string and the literal text "null" as empty, matching how JSON nulls read
 * through JsonUtils.getString.
 */
package com.baidu.coopsdk.util;

public final class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null
                || text.length() == 0
                || text.equals("null");
    }
}
