/*
 * Forwards one placement's load outcomes to RewardedContext, reporting each failure together with
 * the ad type read from the placement configuration.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.cache.AdLoadStateListener;
import com.talvirio.sdk.entity.PlacementEntity;

class PlacementLoadListener implements AdLoadStateListener {
    final RewardedContext rewardedContext;
    final String placementId;
    PlacementLoadListener(final RewardedContext rewardedContext , final String placementId) {
        this.rewardedContext =rewardedContext;
        this.placementId = placementId;
    }


    @Override
    public void onLoadFailed(int code, String msg) {
        // If the placement lookup returns null, the failure is not reported at all.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(this.placementId);
        if(placementEntity != null){
            this.rewardedContext.adLoadFailed(this.placementId,placementEntity.getAdType(),code, msg);
        }
    }

    @Override
    public void onLoadSuccess(VideoAd videoAd) {
        // Success is keyed by the placement id stored on the ad itself, not the id this listener
        // was built with, and a null ad is ignored.
        if(videoAd != null) {
            this.rewardedContext.adLoadSuccess(videoAd.getPlacementId(), videoAd);
        }
    }
}
