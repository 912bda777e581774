/*
 * Runnable that ends a pending rewarded-video cache wait. It stores the time elapsed since
 * startTime in the manager's rewardStartTime, clears the placement's loading flag, and reloads
 * with the extra flag set to true.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class CacheTimeoutTask implements Runnable {
    final AdCacheManager pool;
    final long startTime;
    final String placement;
    final String source;
    final OnAdCacheStartListener cacheListener;
    CacheTimeoutTask(AdCacheManager pool, long startTime, String placement, String source, OnAdCacheStartListener cacheListener) {
        this.pool = pool;
        this.startTime = startTime;
        this.placement = placement;
        this.source = source;
        this.cacheListener = cacheListener;
    }

    @Override
    public void run() {
        // Elapsed milliseconds: a task built with startTime 1000 and run at 6000 stores 5000.
        pool.rewardStartTime = System.currentTimeMillis() - startTime;
        pool.loadingStates.put(placement, false);
        pool.loadRewardedVideoDirect(source, placement, this.cacheListener, true);
    }
}
