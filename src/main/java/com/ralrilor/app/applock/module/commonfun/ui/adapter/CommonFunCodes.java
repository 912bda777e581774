/*
 * Holds the security level values and the function codes the adapter treats as known. isKnownCode
 * accepts only non-empty strings found in a fixed list that is built once when the class loads.
 */
package com.ralrilor.app.applock.module.commonfun.ui.adapter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonFunCodes {

    /**
     * Levels ascend from danger 0 to safe 3, the same numbers as the point count in the adapter's
     * getSecurityLevel.
     */
    public static final int LEVEL_DANGER = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_NORMAL = 2;
    public static final int LEVEL_SAFE = 3;

    public static final String CODE_101 = "101";
    public static final String CODE_102 = "102";
    public static final String CODE_103 = "103";
    public static final String CODE_104 = "104";
    public static final String CODE_105 = "105";
    public static final String CODE_106 = "106";
    public static final String CODE_107 = "107";
    public static final String CODE_108 = "108";
    public static final String CODE_109 = "109";
    public static final String CODE_110 = "110";

    /**
     * The list holds "0" to "3" and "101" to "108"; "109" and "110" are declared above but not
     * added, so isKnownCode returns false for them.
     */
    private static List<String> KNOWN_CODES = new ArrayList<>();
    static {
        KNOWN_CODES.add("0");
        KNOWN_CODES.add("1");
        KNOWN_CODES.add("2");
        KNOWN_CODES.add("3");
        KNOWN_CODES.add(CODE_101);
        KNOWN_CODES.add(CODE_102);
        KNOWN_CODES.add(CODE_103);
        KNOWN_CODES.add(CODE_104);
        KNOWN_CODES.add(CODE_105);
        KNOWN_CODES.add(CODE_106);
        KNOWN_CODES.add(CODE_107);
        KNOWN_CODES.add(CODE_108);
    }

    public static boolean isKnownCode(String code) {
        // Null and empty codes are rejected before the lookup; matching uses string equality, so
        // "0101" or " 101" are not known.
        return !TextUtils.isEmpty(code) && KNOWN_CODES.contains(code);
    }
}
