/*
 * Receives the result of a mediation adapter's initialization for a rewarded video request. A
 * failure sends FirebaseLog a mediation request record with success false and the elapsed time,
 * then goes to the manager's rewarded retry. A success starts a rewarded video load whose
 * RewardedLoadListener keeps this object and reads its fields for logging, caching and retries.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.other.FirebaseLog;

class RewardedInitListener implements OnAdapterInitListener {
    final AdCacheManager manager;
    final AbstractAdapter adapter;
    final AdUnitEntity adUnit;
    final PlacementEntity placement;
    final String placementId;
    final long requestTime;
    final boolean useStats;
    final String scene;
    /**
     * Caller's cache listener, passed on to each retry so the same callback follows every attempt
     * for this placement.
     */
    final OnAdCacheStartListener listener;


    RewardedInitListener(AdCacheManager manager, AbstractAdapter adapter, AdUnitEntity adUnit, PlacementEntity placement
            , String placementId, long requestTime, boolean useStats, String scene, OnAdCacheStartListener listener) {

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
        int rewardRetryTime = 0;
        long rewardStartTime = 0;
        // The manager's rewarded retry count and start time are read only when useStats is set;
        // otherwise both are sent as zero.
        if (useStats) {
            rewardRetryTime = manager.rewardRetryTime;
            rewardStartTime = manager.rewardStartTime;
        }

        FirebaseLog.getInstance().trackThirdMediationRequest(placementId, useStats, rewardRetryTime, rewardStartTime, false, spendTime);

        //初始化失败按照请求的错误处理
        manager.retryRewardedVideoLoad(scene, placementId, listener);
    }

    @Override
    public void onInitSuccess() {
        // The ad arrives later through RewardedLoadListener, which reads its placement id, scene
        // and listener from this object.
        adapter.loadRewardedVideo(adUnit, null, placement, new RewardedLoadListener(this));
    }
}
