package com.cyroza.engine.util.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool whose daemon threads are named "<name>-<n>"; idle threads end after keepAliveMs.
 */
public final class NamedThreadPool extends ThreadPoolExecutor {

    public NamedThreadPool(int size, long keepAliveMs, String name) {
        // Core and maximum are both size and the queue is unbounded, so at most size threads run
        // and further tasks wait in line.
        super(size, size, keepAliveMs, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new java.util.concurrent.ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        // The counter belongs to this pool, so names run "<name>-1", "<name>-2"
                        // and so on.
                        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        // Lets idle core threads end too; this throws IllegalArgumentException unless keepAliveMs
        // is greater than zero.
        allowCoreThreadTimeOut(true);
    }
}
