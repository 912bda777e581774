package com.talvirio.sdk.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex digits, for ad ids and cache file names.
 */
public class HashUtil {

    public static String hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null value is hashed as the text "null".
            byte[] bytes = digest.digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff stops bytes above 127 from printing as negative; %02x pads, so 0x0a
                // becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback is String.hashCode in signed decimal, not 32 hex digits.
            return String.valueOf(String.valueOf(value).hashCode());
        }
    }
}
