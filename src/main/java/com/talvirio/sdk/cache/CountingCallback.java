/*
 * Counts completions for one ad unit group on the executor's shared responseCount. When the count
 * reaches the group size, it is reset and the next group loads, unless the pool is already full. A
 * full pool ends the pass without a retry.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

class CountingCallback implements CacheExecutor.Callback {

    final CacheExecutor executor;
    final int totalCount;
    final PlacementEntity placementEntity;
    final AdSize adSize;
    final int position;

    CountingCallback(CacheExecutor executor, int totalCount, PlacementEntity placementEntity, AdSize adSize, int position) {
        this.executor = executor;
        this.totalCount = totalCount;
        this.placementEntity = placementEntity;
        this.adSize = adSize;
        this.position = position;
    }

    @Override
    public void onFinished() {
        // With totalCount 3, the third call from any unit of the group triggers the check; the
        // earlier calls only log.
        executor.responseCount ++;

        AdLogger.log(CacheExecutor.getTag(), "load templateNative response size : " + executor.responseCount + "---whole size : " + totalCount);
        if(executor.responseCount == totalCount) {
            executor.responseCount = 0;
            AdLogger.log(CacheExecutor.getTag(), "load templateNative again");
            boolean poolFull = AdCacheManager.getInstance().isFull(placementEntity.getPlacementId());
            if(!poolFull) {
                AdLogger.log(CacheExecutor.getTag(), "load templateNative again - excuteTime:" + executor.groupIndex );
                executor.groupIndex ++;
                executor.loadNativeAd(adSize, placementEntity, position);
            }
        }

    }
}
