package com.cyroza.engine.util;

import android.util.Log;

import java.util.Locale;

/**
 * The engine's log, written to logcat under the caller's tag.
 */
public final class Logger {

    private static final String TAG = "AVLEngine";

    private Logger() {
    }

    /**
     * A trailing Throwable still goes to String.format, which ignores surplus arguments, and its
     * stack trace follows the message on a new line.
     */
    private static String format(String fmt, Object... args) {
        Throwable t = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        // With no arguments fmt is logged as is, so a stray '%' cannot throw; Locale.US keeps
        // number formatting the same on every device.
        String msg = args.length > 0 ? String.format(Locale.US, fmt, args) : fmt;
        return t == null ? msg : msg + '\n' + Log.getStackTraceString(t);
    }

    public static void debug(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void warn(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
