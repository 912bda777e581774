package com.ralrilor.app.applock.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Screen sizes and dp conversion (system display metrics), and small view helpers.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        // Adds 0.5 to round to nearest, e.g. 3dp at density 2.625 is 7.875, giving 8.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static float dpToPxFloat(float dp) {
        // Uses the system resources, so no Context is needed.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics;
        }
        // Falls back to the context's resource metrics when no window manager is available.
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight() {
        return systemDimension("status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return systemDimension("navigation_bar_height");
    }

    private static int systemDimension(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // 0 when the system defines no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned, not a copy, so recycling it also affects the
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1 and are drawn at 1x1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds, draw() paints nothing onto the canvas.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Plays the Lottie animation file from the assets. */
    public static void setAnimation(LottieAnimationView view, String assetName) {
        if (view != null) {
            view.setAnimation(assetName);
            view.playAnimation();
        }
    }

    public static void setLooping(LottieAnimationView view, boolean loop) {
        if (view != null) {
            view.loop(loop);
        }
    }
}
