/*
 * Holds everything one banner request needs and acts as the adapter init callback. On success it
 * starts the adapter's banner load with a BannerLoadListener that reads these fields back; on
 * failure it reports to the cache listener and sends the placement to retryBannerLoad.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * banner adapter init callback
 */
class BannerLoadTask implements OnAdapterInitListener {
    final AdCacheManager manager;
    final AbstractAdapter adapter;
    final AdUnitEntity adUnit;
    final AdSize adSize;
    final PlacementEntity placement;
    final String placementId;
    final long startTime;
    final boolean useBidding;
    final String requestId;
    final OnAdCacheStartListener cacheListener;

    BannerLoadTask(AdCacheManager manager, AbstractAdapter adapter, AdUnitEntity unit, AdSize adSize,
                     PlacementEntity placement, String placementId, long startTime, boolean useBidding,
                   String requestId, OnAdCacheStartListener cacheListener) {
        this.manager = manager;
        this.adapter = adapter;
        this.adUnit = unit;
        this.adSize = adSize;
        this.placement = placement;
        this.placementId = placementId;
        this.startTime = startTime;
        this.useBidding = useBidding;
        this.requestId = requestId;
        this.cacheListener = cacheListener;
    }

    @Override
    public void onInitFailed() {
        if (cacheListener != null) {
            // -1 is the code passed for an adapter init failure; the cache listener is optional
            // and is skipped when null.
            cacheListener.startFailed(-1, "adapter init error");
        }
        // Retry count and loading flag are reset before retryBannerLoad is called for this
        // placement.
        manager.retryCounts.put(placementId, 0);
        manager.loadingStates.put(placementId, false);
        manager.retryBannerLoad(requestId, adSize, placementId, cacheListener);
    }

    @Override
    public void onInitSuccess() {
        // The listener receives this task, so its callbacks use the same placement, size, start
        // time and request id.
        adapter.loadBannerAd(adUnit, adSize, placement, null, new BannerLoadListener(this));
    }
}
