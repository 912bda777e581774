/*
 * Relays load results for one placement into the shared RewardedContext, turning a failure into a
 * call that also carries the placement's configured ad type.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.cache.AdLoadStateListener;
import com.talvirio.sdk.entity.PlacementEntity;

class PlacementAdListener implements AdLoadStateListener {
    final RewardedContext rewardedContext;
    final String placementId;
    PlacementAdListener(final RewardedContext rewardedContext , final String placementId) {
        this.rewardedContext =rewardedContext;
        this.placementId = placementId;
    }


    @Override
    public void onLoadFailed(int code, String msg) {
        // A failure is forwarded only when AdPlacementManager returns this placement; otherwise it
        // is dropped, because the ad type cannot be looked up.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(this.placementId);
        if(placementEntity != null){
            this.rewardedContext.adLoadFailed(this.placementId,placementEntity.getAdType(),code, msg);
        }
    }

    @Override
    public void onLoadSuccess(VideoAd videoAd) {
        // Success is reported under the placement id stored on the ad, and a null ad is ignored.
        if(videoAd != null) {
            this.rewardedContext.adLoadSuccess(videoAd.getPlacementId(), videoAd);
        }
    }
}
