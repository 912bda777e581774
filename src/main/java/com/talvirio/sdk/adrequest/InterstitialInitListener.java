/*
 * Receives the result of a mediation adapter's initialization for an interstitial request. A
 * failure sends a FirebaseLog mediation request record with success false and the elapsed time,
 * then hands off to the manager's interstitial retry with the same scene, placement and listener.
 * A success asks the adapter to load an interstitial and passes an InterstitialLoadListener built
 * from this object, which gives it the request data kept in these fields.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.other.FirebaseLog;

class InterstitialInitListener implements OnAdapterInitListener {
    final AdCacheManager manager;
    final AbstractAdapter adapter;
    final AdUnitEntity adUnit;
    final PlacementEntity placement;
    final String placementId;
    /**
     * Wall-clock milliseconds at the start of the request; callbacks subtract it from the current
     * time to get spendTime.
     */
    final long requestTime;
    /**
     * When false, the retry count and start time are reported as zero instead of the manager's
     * values.
     */
    final boolean useStats;
    final String scene;
    final OnAdCacheStartListener listener;


    InterstitialInitListener(AdCacheManager manager, AbstractAdapter adapter, AdUnitEntity adUnit,
                             PlacementEntity placement, String placementId, long requestTime, boolean useStats,
                             String scene, OnAdCacheStartListener listener) {

        this.manager = manager;
        this.adapter = adapter;
        this.adUnit = adUnit;
        this.placement = placement;
        this.placementId = placementId;
        this.requestTime = requestTime;
        this.useStats = useStats;
        this.scene = scene;
        this.listener = listener;

    }


    @Override
    public void onInitFailed() {
        long spendTime = System.currentTimeMillis() - requestTime;
        int interstitialRetryTime = 0;
        long interstitialStartTime = 0;
        // With stats on, the manager's interstitial retry count and its bannerStartTime value go
        // into the record.
        if (useStats) {
            interstitialRetryTime = manager.interstitialRetryTime;
            interstitialStartTime = manager.bannerStartTime;
        }

        FirebaseLog.getInstance().trackThirdMediationRequest(placementId, useStats, interstitialRetryTime,
                interstitialStartTime, false, spendTime);

        //初始化失败按照请求的错误处理
        manager.retryInterstitialLoad(scene, placementId, listener);
    }

    @Override
    public void onInitSuccess() {
        // The second argument is passed as null; the load listener gets this object rather than
        // copies of its fields.
        adapter.loadInterstitialAd(adUnit, null, placement, new InterstitialLoadListener(this));
    }
}
