// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), not served here: it fills no ad unless a test calls MobileAds.setStandInFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static boolean appMuted;
    private static boolean standInFill;

    /**
     * Empty here; the SDK starts itself and its mediation adapters.
     */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static String getVersionString() {
        return "19.0.0";
    }

    /** Stand-in only: a test sets whether loads fill (true) or fail with ERROR_CODE_NO_FILL (false, the default). */
    public static void setStandInFill(boolean fill) {
        standInFill = fill;
    }

    /** Stand-in only: answers a load on the main thread, as the SDK does. */
    public static void answerLoad(final StandInResult result) {
        final boolean filled = standInFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.loaded(filled);
            }
        });
    }

    /** Stand-in only: what a load hears back. */
    public interface StandInResult {
        void loaded(boolean filled);
    }
}
