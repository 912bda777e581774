package com.ralrilor.app.applock.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread started when the class loads; tasks posted to getHandler run one at a
 * time, in order.
 */
public class HandlerExecutor {
    private static HandlerThread thread = new HandlerThread("App-HandlerExecutor");
    private static Handler handler;

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static Handler getHandler() {
        if (handler == null) {
            return null;
        }
        return handler;
    }
    public static Looper getLooper() {
        if (thread == null) {
            return Looper.getMainLooper();
        }
        return thread.getLooper();
    }

    public static long getThreadId() {
        if (thread != null) {
            return thread.getId();
        }
        return -1;
    }

}
