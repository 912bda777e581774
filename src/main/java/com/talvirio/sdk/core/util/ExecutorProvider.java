package com.talvirio.sdk.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's thread pools: one shared pool for background work, and new pools for callers that
 * keep their own.
 */
public class ExecutorProvider {

    /**
     * volatile lets the double-checked creation below hand a fully built pool to other threads.
     */
    private static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ExecutorProvider.class) {
                if (executor == null) {
                    executor = createExecutor();
                }
            }
        }
        return executor;
    }

    public static ExecutorService createExecutor() {
        // A cached pool reuses idle threads and creates a new one whenever none is free, with no
        // upper bound.
        return Executors.newCachedThreadPool();
    }
}
