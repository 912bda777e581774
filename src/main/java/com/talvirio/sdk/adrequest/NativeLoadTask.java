/*
 * Carries the parameters of one native request and serves as the adapter init callback. On success
 * it registers a template state listener for the placement and then starts the native load with a
 * NativeLoadListener, both bound to this task. On failure it notifies the cache listener and
 * retries through retryNativeLoad.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * Native初始化回调
 */
class NativeLoadTask implements OnAdapterInitListener {
    final AdCacheManager manager;
    final AbstractAdapter adapter;
    final String placementId;
    final AdUnitEntity adUnit;
    final AdSize adSize;
    final PlacementEntity placement;
    final int adCount;
    final long startTime;
    final boolean useBidding;
    final String requestId;
    final OnAdCacheStartListener cacheListener;

    NativeLoadTask(AdCacheManager manager, AbstractAdapter adapter, String placementId, AdUnitEntity adUnit,
                         AdSize adSize, PlacementEntity placement, int adCount, long startTime,
                         boolean useBidding, String requestId, OnAdCacheStartListener cacheListener) {
        this.manager = manager;
        this.adapter = adapter;
        this.placementId = placementId;
        this.adUnit = adUnit;
        this.adSize = adSize;
        this.placement = placement;
        this.adCount = adCount;
        this.startTime = startTime;
        this.useBidding = useBidding;
        this.requestId = requestId;
        this.cacheListener = cacheListener;
    }

    @Override
    public void onInitFailed() {
        // Code -1 with a fixed message signals an adapter init failure; a null cache listener is
        // skipped.
        if (cacheListener != null) {
            cacheListener.startFailed(-1, "adapter init error");
        }
        // Retry count and loading flag are cleared before retryNativeLoad runs for this placement.
        manager.retryCounts.put(placementId, 0);
        manager.loadingStates.put(placementId, false);
        manager.retryNativeLoad(requestId, adCount, adSize, placementId, cacheListener);
    }

    @Override
    public void onInitSuccess() {
        // Registered before the load starts, so template click, error and impression events for
        // this placement are forwarded to the app.
        adapter.registerNativeStateListener(placementId, new NativeTemplateStateListener(this));
        adapter.loadNativeAd(adUnit, adSize, placement, adCount, new NativeLoadListener(this));
    }
}
