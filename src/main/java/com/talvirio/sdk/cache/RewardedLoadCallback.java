/*
 * Handles one rewarded video load result for the cache. A failure only reports completion. A
 * non-null ad is tagged type 3, registered with AdPlacementManager under its ad id and saved into
 * the slot at its unit's sort position. Completion is then reported whether or not an ad arrived,
 * which lets CountingCallback close the group.
 */
package com.talvirio.sdk.cache;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

class RewardedLoadCallback implements OnRewardedVideoLoadListener {

    final RewardedCacheExecutor executor;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final int position;
    final AdUnitEntity adUnit;
    final CacheExecutor.Callback callback;

    RewardedLoadCallback(RewardedCacheExecutor executor, AdSize adSize, PlacementEntity placementEntity, int position, AdUnitEntity adUnit, CacheExecutor.Callback callback) {
        this.executor = executor;
        this.adSize = adSize;
        this.placementEntity = placementEntity;
        this.position = position;
        this.adUnit = adUnit;
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        if(callback != null) {
            callback.onFinished();
        }

    }

    @Override
    public void onLoadSuccess(RewardedVideoAd ad) {
        if (ad != null) {
            String adId = ad.getAdId();
            String networkSourceName = ad.getNetworkSourceName();
            // Missing ids are logged but do not stop registration or caching.
            if (TextUtils.isEmpty(adId)) {
                Logger.log("adId must not be null,check that if you generate or not!");
            }
            if (TextUtils.isEmpty(networkSourceName)) {
                Logger.log("networkSourceName must not be null,check that if you generate or not!");
            }

            ad.setAdType(3);
            AdPlacementManager.getInstance().addRewardedVideoPlacementSource(adId, ad);
            // The sort position was set from the unit's index in buildAdUnitGroups, so the ad
            // fills the slot its unit was chosen for.
            AdCacheManager.getInstance().saveAd(adSize, placementEntity, position, adUnit.getSortPosition(), ad);
        }

        if(callback != null) {
            callback.onFinished();
        }
    }
}
