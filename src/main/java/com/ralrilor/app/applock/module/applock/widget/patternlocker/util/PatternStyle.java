/*
 * Static style values for the pattern widget. Four fixed colours are parsed from hex strings on
 * each call. A stroke width is converted from dp to pixels using the display metrics. The class
 * also gives a Paint preset, an animation length and a haptic flag.
 */
package com.ralrilor.app.applock.module.applock.widget.patternlocker.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

/**
 * Theming
 */
public class PatternStyle {

    private static final String COLOR_BLUE = "#2196F3";
    private static final String COLOR_INDIGO = "#3F51B5";
    private static final String COLOR_RED = "#F44336";
    private static final String COLOR_WHITE = "#FFFFFF";

    private static final int DEFAULT_STROKE_DP = 1;
    private static final int DEFAULT_DURATION_MS = 600;
    private static final boolean HAPTIC_ENABLED = true;

    @ColorInt
    public static int getBlueColor() {
        return Color.parseColor(COLOR_BLUE);
    }

    @ColorInt
    public static int getIndigoColor() {
        return Color.parseColor(COLOR_INDIGO);
    }

    @ColorInt
    public static int getRedColor() {
        return Color.parseColor(COLOR_RED);
    }

    @ColorInt
    public static int getWhiteColor() {
        return Color.parseColor(COLOR_WHITE);
    }

    /**
     * Converts 1 dp using the display density; on a density-3 screen this returns 3 px.
     */
    public static float getStrokeWidthPx(Resources resources) {
        return dpToPx(DEFAULT_STROKE_DP, resources);
    }

    /**
     * Returns a new Paint on each call, smoothed and with round joins and caps so path segments
     * meet without sharp corners. Colour, width and style are left for the caller to set.
     */
    public static Paint createPaint() {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Fixed at 600 ms; no setting changes it.
     */
    public static int getAnimationDuration() {
        return DEFAULT_DURATION_MS;
    }

    public static boolean isHapticEnabled() {
        return HAPTIC_ENABLED;
    }
}
