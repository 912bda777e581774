package com.ralrilor.app.applock.common.utils;

import android.util.Log;

/**
 * Debug-level log lines under one tag.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        // valueOf turns null into "null", because Log.d throws on a null message.
        Log.d(TAG, String.valueOf(msg));
    }
}
