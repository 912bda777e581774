package com.cyroza.engine.util;

import android.util.Log;

/**
 * Log of the Wi-Fi scan tasks.
 */
public final class ScanLog {

    private ScanLog() {
    }

    public static void log(String msg, Throwable t) {
        // Fixed tag "WifiScan", separate from the tags the engine's Logger uses.
        Log.w("WifiScan", msg, t);
    }
}
