package com.ralrilor.app.commonlib.utils;

/**
 * Text for analytics values: never null.
 */
public class FileSizeFormatter {

    public static String format(String value) {
        // Null becomes the empty string; any other value passes unchanged.
        return value == null ? "" : value;
    }
}
