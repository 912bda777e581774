package com.talvirio.sdk.core.util;

import com.google.gson.Gson;

/**
 * JSON through one shared Gson.
 */
public class JsonUtils {

    /**
     * A Gson instance is thread-safe, so one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Returns null when the text is not JSON of that class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Null or empty text also gives null.
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
