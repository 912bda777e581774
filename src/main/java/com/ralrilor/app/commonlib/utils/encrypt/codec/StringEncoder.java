package com.ralrilor.app.commonlib.utils.encrypt.codec;

import android.util.Base64;

/**
 * Base64 text of bytes, URL-safe, on one line, for values sent in query strings.
 */
public class StringEncoder {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        // '-' and '_' replace '+' and '/', with no '=' and no line breaks, so it fits a URL
        // unescaped. 3 bytes give 4 characters, 1 byte gives 2.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
