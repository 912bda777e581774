/*
 * Runnable that restarts a banner cache load for one placement. When run, it records in the shared
 * AdCacheManager how long has passed since startTime, clears that placement's loading flag and
 * calls loadBanner again with the saved request id, size and listener.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * 重新加载banner缓存
 */
class BannerCacheDelayTask implements Runnable {
    final AdCacheManager manager;
    final long startTime;
    final String placementId;
    final String requestId;
    final AdSize adSize;
    final OnAdCacheStartListener cacheListener;

    BannerCacheDelayTask(AdCacheManager manager, long startTime, String placementId,
                       String requestId, AdSize adSize, OnAdCacheStartListener cacheListener) {
        this.manager = manager;
        this.startTime = startTime;
        this.placementId = placementId;
        this.requestId = requestId;
        this.adSize = adSize;
        this.cacheListener = cacheListener;
    }

    @Override
    public void run() {
        // Elapsed milliseconds since startTime; for example, startTime 10000 and a run at 12500
        // give 2500. The banner listeners later read this field as priceTime.
        manager.interstitialStartTime = System.currentTimeMillis() - startTime;
        manager.loadingStates.put(placementId, false);
        manager.loadBanner(requestId, adSize, placementId, cacheListener, true);
    }
}
