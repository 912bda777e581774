package com.talvirio.sdk.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp and px conversions and the screen size.
 */
public class DimensionUtils {

    public static float dpToPx(Context context, double dp) {
        // Multiplies by the density scale: 16 dp at density 2.75 gives 44.0 px; the result is not
        // rounded.
        return (float) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, double px) {
        return (float) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Reflects the current orientation, so width and height swap when the device rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
