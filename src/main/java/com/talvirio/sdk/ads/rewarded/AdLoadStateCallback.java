/*
 * Receives the outcome of caching one video ad that RewardedAgent requested. Any result other than
 * "-1" marks the placement available, reports "cache_success", stops load retries and passes the
 * VideoAd to the owner's adLoadListener. A "-1" result may schedule a retry and then reports
 * failure (-1, "failed"). The owner's listener is read when the result arrives, not when this
 * object is built.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.cache.AdCallback;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.talvirio.sdk.salog.AdEventReporter;

class AdLoadStateCallback implements AdCallback {

    final RewardedAgent owner;

    final String placementId;

    /**
     * Only used to log the ad type; the availability state follows the placement's configured type
     * instead.
     */
    final SDKVideoAdResponseEntity entity;

    final VideoAd videoAd;

    /**
     * When true, a failed cache asks AdPlacementManager to retry loading this placement.
     */
    final boolean retryOnFail;


    AdLoadStateCallback(RewardedAgent owner, String placementId, SDKVideoAdResponseEntity entity, VideoAd videoAd,boolean retryOnFail){
        this.owner = owner;
        this.placementId = placementId;
        this.entity = entity;
        this.videoAd = videoAd;
        this.retryOnFail = retryOnFail;
    }

    @Override
    public void onResult(String result) {

        AdLogger.debug("RewardedAgent", "onAdLoadSuccess------>" + "result:" + result + "---placementId:" + placementId + "---adType:" + entity.getAdType());

        // "-1" marks a failed load
        if (!result.equals("-1")) {

            // Type 3 sets rewarded state and type 1 sets video state to 1. Any other type changes
            // no state but still gets the success event and listener call.
            int placementAdType = AdPlacementManager.getInstance().getPlacementType(placementId);

            if (placementAdType == 3) {
                AdLogger.debug("RewardedAgent", "set rewarded state available:::" + ((owner.adLoadListener == null) ? "" : owner.adLoadListener.hashCode()));
                AdPlacementManager.getInstance().setRewardedState(placementId, 1);
            }

            if (placementAdType == 1) {
                AdLogger.debug("RewardedAgent", "set fullscreen state available " + " adloadListener:::" + ((owner.adLoadListener == null) ? "" : owner.adLoadListener.hashCode()));
                AdPlacementManager.getInstance().setVideoState(placementId, 1);
            }

            AdEventReporter.getInstance().trackVideoEvent(placementId, "cache_success");

            // Retries stop once a load succeeds, so a pending retry does not fetch the placement
            // again.
            AdPlacementManager.getInstance().stopLoadAdRetry(placementId);

            if (owner.adLoadListener != null) {
                owner.adLoadListener.onLoadSuccess(videoAd);
            }

        } else {

            if (retryOnFail) {
                AdPlacementManager.getInstance().loadAdRetry(placementId);
            }

            // The listener hears about the failure whether or not a retry was scheduled.
            if (owner.adLoadListener != null) {
                owner.adLoadListener.onLoadFailed(-1, "failed");
            }
        }

    }


}
