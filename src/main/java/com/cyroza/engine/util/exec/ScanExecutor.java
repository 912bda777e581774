package com.cyroza.engine.util.exec;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the three Wi-Fi scan tasks of one scan side by side.
 */
public final class ScanExecutor extends ThreadPoolExecutor {

    public ScanExecutor() {
        // Three fixed threads for the three tasks; a fourth task waits in the queue, threads never
        // time out, and all are named "wifi-scan".
        super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
            Thread t = new Thread(r, "wifi-scan");
            t.setDaemon(true);
            return t;
        });
    }
}
