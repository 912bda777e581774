package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.mediation.AdapterInvokeProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

/**
 * Delegates loading, including the choice of adapter, to AdapterInvokeProxy.
 * RewardedLoadCallback reports the result back to the group.
 */
public class RewardedCacheExecutor extends CacheExecutor {

    public RewardedCacheExecutor(MainContext mainContext) {
        super(mainContext);
    }

    @Override
    protected void loadAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, int groupIndex, Callback callback) {
        // The callback carries the group index and the ad unit, so the result is reported back to
        // the right slot of the group.
        AdapterInvokeProxy.getInstance().loadRewardedVideoAd(mainContext, placementEntity, adUnit, new RewardedLoadCallback(this, adSize, placementEntity, groupIndex, adUnit, callback));
    }

}
