package com.ralrilor.app.commonlib.utils.encrypt.digest;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC signatures for the API requests.
 */
public class DigestUtils {

    /**
     * HMAC-MD5 of message under key, as lower-case hex.
     */
    public static String hmac(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            // Any failure, null key or message included, is rethrown as IllegalStateException.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            return toHex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two lower-case digits per byte, high nibble first. The 0xF mask drops a negative
            // byte's sign bits: (byte) 0xA5 gives "a5".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
