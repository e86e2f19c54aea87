package com.galmeren.jypublictoolslib.utils.gson;

import com.google.gson.Gson;

import java.util.Collections;

/**
 * Parses JSON into beans; field names are the JSON keys.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        // A null or empty json string gives null, and malformed JSON throws JsonSyntaxException.
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GsonToBean(json, cls);
    }

    /**
     * The {"message": ...} object that a failure hands its callback.
     */
    public static String messageJson(String message) {
        // Gson escapes the message, so quotes or newlines in it still give valid JSON.
        return gson.toJson(Collections.singletonMap("message", message));
    }
}
