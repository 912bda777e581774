package com.ralrilor.app.applock.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts and day comparison for times in milliseconds, in the device's time zone.
 */
public class DateUtils {

    /**
     * Date and time of day, e.g. "2024-05-01 13:45".
     */
    public static String formatDate(long timeMillis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * The day only, for group titles, e.g. "2024-05-01".
     */
    public static String formatTitleDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(timeMillis1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(timeMillis2);
        // Year and day of year must both match; the same date in different years is not the same
        // day.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
