/*
 * Decodes response bytes into a JSON value or plain string. Also reads JSONObject fields leniently
 * as strings or numbers, returning null rather than throwing when a field is absent or unusable.
 */
package com.baidu.coopsdk.util;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonUtils {
    /**
     * Decodes with the given charset and trims. Text starting with "{" or "[" becomes a JSONObject
     * or JSONArray, and anything else is returned as the trimmed string. An unsupported charset or
     * malformed JSON yields null.
     */
    public static Object parseBody(byte[] body, String encoding) {
        if (null == body) {
            return null;
        }

        Object result = null;
        try {
            String s = decodeString(body, encoding);
            if (s != null) {
                s = s.trim();
                result = s;
                if (s.startsWith("{") || s.startsWith("[")) {
                    JSONTokener tokener = new JSONTokener(s);
                    result = tokener.nextValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

        return result;
    }

    /**
     * A JSON null comes back as the text "null", which StringUtils.isEmpty treats as empty.
     */
    public static String getString(JSONObject obj, String key) {
        Object result = obj.opt(key);

        return (null == result) ? null : result.toString();
    }

    public static Number getNumber(JSONObject obj, String key) {
        Object result = obj.opt(key);

        if (null == result || result.equals("") || result.equals("null")) {
            return null;
        }

        // Locale.US fixes the separators, so "1,234.5" parses as 1234.5. A leading number is taken
        // from text such as "12px", giving 12, and text with no leading number yields null.
        NumberFormat format = NumberFormat.getInstance(Locale.US);

        Number number = null;
        try {
            number = format.parse(result.toString());
        } catch (ParseException e) {
            // ignore the exception
            e.printStackTrace();
        }
        return number;
    }

    private static String decodeString(byte[] data, String encoding) {
        if (data == null) {
            return null;
        }

        try {
            return new String(data, encoding);
        } catch (UnsupportedEncodingException ignored) {
        }

        return null;
    }
}
