package com.talvirio.sdk.common.util;

/**
 * Time checks on System.currentTimeMillis() stamps, and "hh:mm:ss" durations.
 */
public class TimeParser {

    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * True once a day has passed since the given stamp; a stamp of 0 (never set) has expired.
     */
    public static boolean isExpired(long time) {
        // ONE_DAY / 1000 is 86400 seconds. A stamp in the future also counts as expired, because
        // isWithin rejects a negative elapsed time.
        return !isWithin(time, ONE_DAY / 1000);
    }

    /**
     * True while fewer than the given seconds have passed since the stamp.
     */
    public static boolean isWithin(long time, long seconds) {
        long passed = System.currentTimeMillis() - time;
        // A stamp of 0 makes the elapsed time huge, so it is never within.
        return passed >= 0 && passed < seconds * 1000;
    }

    /**
     * "hh:mm:ss" (or "mm:ss", or "ss") to seconds; a fraction after a dot is dropped.
     */
    public static long parse(String duration) {
        // A null duration throws. An empty or non-numeric part throws NumberFormatException,
        // because "".split(":") yields one empty part.
        String[] parts = duration.trim().split(":");
        long seconds = 0;
        for (String part : parts) {
            int dot = part.indexOf('.');
            // Each part shifts the total by 60: "01:02:03" is (1 × 60 + 2) × 60 + 3 = 3723, and
            // "1:30.5" is 90.
            seconds = seconds * 60 + Long.parseLong(dot >= 0 ? part.substring(0, dot) : part);
        }
        return seconds;
    }
}
