package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.util.Log;

/**
 * Reports a misuse of the marquee view's options as a warning in the log; the setting is then
 * ignored by the caller.
 */
public class ExceptionUtils {

    private static final String TAG = "MarqueeView";

    public static void throwErrorWarning(String message) {
        // The exception is passed only so the log carries a stack trace; nothing is ever thrown.
        Log.w(TAG, message, new IllegalArgumentException(message));
    }
}
