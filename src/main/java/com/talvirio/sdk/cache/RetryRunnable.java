/*
 * Delayed task posted by doRetry on the main thread. run restarts the whole cache pass through
 * loadCache with the same size, placement and position, so the config check and bid request id
 * stamping happen again.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

class RetryRunnable implements Runnable {
    final CacheExecutor executor;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final int position;

    RetryRunnable(CacheExecutor executor, AdSize adSize, PlacementEntity placementEntity, int position) {
        this.executor = executor;
        this.adSize = adSize;
        this.placementEntity = placementEntity;
        this.position = position;
    }

    @Override
    public void run() {
        executor.loadCache(adSize, placementEntity, position);
    }
}
