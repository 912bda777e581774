/*
 * Colors only the first ASCII digit in a string, so "Scan 3 of 12 apps" highlights the "3" alone;
 * text without digits is returned unstyled.
 */
package com.ralrilor.app.applock.common.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    public static SpannableStringBuilder colorFirstDigit(@androidx.annotation.NonNull String content,@androidx.annotation.ColorInt int color){
        int startPos=-1;
        for (int i = 0; i < content.length(); i++) {
            char chars=content.charAt(i);
            if ((chars>='0'&&chars<='9')){
                startPos=i;
                break;
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if (startPos>=0){
            // The span covers one character, and the inclusive flags let text inserted at either
            // edge inherit the color.
            builder.setSpan(new ForegroundColorSpan(color), startPos, startPos + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }
}
