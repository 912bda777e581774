package com.talvirio.sdk.core.util;

import android.util.Log;

import com.talvirio.sdk.setting.DebugSettings;

/**
 * The SDK's debug logger. The static calls write only in a debug build (DebugSettings.DEBUG);
 * INSTANCE.log writes at the level given, for callers that decide on their own.
 */
public class AdLogger {

    /**
     * Shared instance so code that makes its own debug check can log at a chosen level.
     */
    public static final AdLogger INSTANCE = new AdLogger();

    public static void log(String tag, String msg) {
        if (DebugSettings.DEBUG) {
            INSTANCE.log(Log.VERBOSE, tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (DebugSettings.DEBUG) {
            INSTANCE.log(Log.DEBUG, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (DebugSettings.DEBUG) {
            INSTANCE.log(Log.INFO, tag, msg);
        }
    }

    /**
     * One step of a network task, tagged with the task's id.
     */
    public static void logDetail(String taskId, String msg) {
        if (DebugSettings.DEBUG) {
            INSTANCE.log(Log.DEBUG, DebugSettings.TAG, taskId + " " + msg);
        }
    }

    public void log(int level, String tag, String msg) {
        // A null tag falls back to DebugSettings.TAG, and a null message is printed as "null",
        // because Log.println throws on a null message.
        Log.println(level, tag == null ? DebugSettings.TAG : tag, String.valueOf(msg));
    }
}
