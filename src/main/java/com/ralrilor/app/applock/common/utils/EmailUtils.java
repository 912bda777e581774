/*
 * Small text helpers for names, email checks, file sizes and durations. Each method is static and
 * independent and shares no state, and two of them return spannables that style part of a string.
 */
package com.ralrilor.app.applock.common.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailUtils {

    public static String sanitizeName(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                // Every character other than an ASCII letter, digit or parenthesis becomes an
                // underscore, so "my file.txt" turns into "my_file_txt"; null and empty input come
                // back unchanged.
                name = name.replaceAll("[^(a-zA-Z0-9)]", "_");
            }
        } catch (Exception e) {}

        return name;
    }

    public static String truncateLongName(String name) {
        try {
            if (!TextUtils.isEmpty(name) && name.length() > 100) {
                // Keeps the last 98 characters and prefixes "l_", so the result is exactly 100
                // long; a 150-character name keeps its characters from index 52 onward.
                name = "l_" + name.substring(name.length() - 98, name.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static boolean isEmailValid(String email) {
        String regex = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static String formatFileSize(long size) {
        String fileS;
        if (size < 0) {
            size = 0;
        }
        String unit;
        // Thresholds are binary, with one decimal and no space before the unit, so 1536 gives
        // "1.5KB"; the default locale may print a comma as the decimal separator.
        if (size < 1024) {
            fileS = String.valueOf(size);
            unit = "B";
        } else if (size < 1024 * 1024) {
            fileS = String.format("%.1f", size / 1024.0);
            unit = "KB";
        } else if (size < 1024 * 1024 * 1024) {
            fileS = String.format("%.1f", size / (1024.0 * 1024.0));
            unit = "MB";
        } else {
            fileS = String.format("%.1f", size / (1024.0 * 1024.0 * 1024.0));
            unit = "GB";
        }
        return fileS + unit;
    }

    public static SpannableStringBuilder formatSizeSpan(long size, float fontProportion) {
        if (size < 0) {
            size = 0;
        }
        String value;
        String unit;
        if (size < 1024) {
            value = String.valueOf(size);
            unit = "B";
        } else if (size < 1024 * 1024) {
            value = String.format("%.1f", size / 1024.0);
            unit = "KB";
        } else if (size < 1024 * 1024 * 1024) {
            value = String.format("%.1f", size / (1024.0 * 1024.0));
            unit = "MB";
        } else {
            value = String.format("%.1f", size / (1024.0 * 1024.0 * 1024.0));
            unit = "GB";
        }
        String sizeTotal = value + unit;
        SpannableStringBuilder spannable = new SpannableStringBuilder(sizeTotal);
        // Only the number part is scaled, so 2048 with proportion 0.5 shows "2.0" at half size and
        // "KB" at normal size.
        spannable.setSpan(new RelativeSizeSpan((float) (fontProportion / 1.0)), 0, value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public static SpannableStringBuilder highlightText(String text, String textBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3838"));
        // Colors only the first occurrence, so textBold must occur in text.
        builder.setSpan(foregroundColorSpan, text.indexOf(textBold), text.indexOf(textBold) + textBold.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    public static String formatDuration(long seconds) {
        // Hours appear only from 3600 up, so 59 gives "00:59", 125 gives "02:05" and 3725 gives
        // "01:02:05".
        if (seconds <= 0) {
            return "00:00";
        } else if (seconds < 60) {
            return String.format(Locale.getDefault(), "00:%02d", seconds % 60);
        } else if (seconds < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
    }

}
