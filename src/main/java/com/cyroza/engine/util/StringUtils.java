package com.cyroza.engine.util;

/**
 * Text helpers for report lines.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Makes a value safe for a ';'-separated report field: null becomes "", ';' and line breaks
     * are dropped.
     */
    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        // Removed, not escaped: "a;b\r\nc" becomes "abc", so the field breaks in the report stay
        // intact.
        return value.replace(";", "").replace("\r", "").replace("\n", "");
    }
}
