package com.ralrilor.app.applock.common.utils;

import java.security.GeneralSecurityException;

/**
 * Names of hidden gallery files. Old versions stored the original path encrypted as hex; the key
 * of that format is not part of this code, so decrypt fails and callers keep the stored name.
 */
public class CryptoUtils {

    /**
     * Two hex digits per byte, either case, e.g. "0aFF" gives 0x0a, 0xff; a null string throws
     * NullPointerException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int hi = Character.digit(hex.charAt(i), 16);
            int lo = Character.digit(hex.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // The cast keeps the low 8 bits, so "ff" becomes -1.
            out[i / 2] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // Always throws, so callers fall back to the stored name.
        throw new GeneralSecurityException("old-format key not available");
    }
}
