/*
 * Runnable that restarts a native cache load. It records the elapsed time since startTime in the
 * manager's nativeStartTime, clears the placement's loading flag and calls loadNative again with
 * the saved count, size, request id and listener.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * 重新加载Native缓存
 */
class NativeCacheDelayTask implements Runnable {
    final AdCacheManager manager;
    final long startTime;
    final String placementId;
    final String requestId;
    final int adCount;
    final AdSize adSize;
    final OnAdCacheStartListener cacheListener;

    NativeCacheDelayTask(AdCacheManager manager, long startTime, String placementId,
                       String requestId, int adCount, AdSize adSize, OnAdCacheStartListener cacheListener) {
        this.manager = manager;
        this.startTime = startTime;
        this.placementId = placementId;
        this.requestId = requestId;
        this.adCount = adCount;
        this.adSize = adSize;
        this.cacheListener = cacheListener;
    }

    @Override
    public void run() {
        // For example, startTime 5000 and a run at 8000 store 3000; NativeLoadListener reports
        // this as priceTime for bidding loads.
        manager.nativeStartTime = System.currentTimeMillis() - startTime;
        manager.loadingStates.put(placementId, false);
        manager.loadNative(requestId, adCount, adSize, placementId, cacheListener, true);
    }
}
