package com.galmeren.jypublictoolslib.utils;

import com.baidu.coopsdk.util.StringUtils;

/**
 * A text is empty when it is null, "" or "null".
 */
public class EmptyUtils {

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        // This is the exact negation of isEmpty, so the text "null" counts as empty here too.
        return !isEmpty(text);
    }
}
