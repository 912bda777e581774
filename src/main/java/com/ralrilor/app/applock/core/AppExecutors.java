package com.ralrilor.app.applock.core;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppExecutors {
    private static volatile ThreadPoolExecutor executor;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private Object lock = new Object();

    private AppExecutors() {

    }

    public static AppExecutors getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // lock is an instance field; it guards creation because SingletonHolder keeps one
            // instance.
            synchronized (lock) {
                if (executor == null) {
                    // No core threads and a SynchronousQueue: each task goes to an idle thread or
                    // a new one, without bound; idle threads end after 30 seconds.
                    executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, KEEP_ALIVE_SECONDS,
                            TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                }
            }
        }
        return executor;
    }

    /**
     * Returns the same pool as getExecutor.
     */
    public ThreadPoolExecutor getDefaultExecutor() {
        return getExecutor();
    }

    private static class SingletonHolder {
        private final static AppExecutors INSTANCE = new AppExecutors();
    }

}
