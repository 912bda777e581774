/*
 * Starts ad caching for placements and shows cached ads, handing each call to the shared request
 * and show managers. The three start methods issue a default request through
 * AdRequestPolicyManager and call startSuccess straight away, so the listener means the request
 * was issued, not that an ad loaded. The show methods take an ad out of AdRequestExecutor's pools,
 * which also queues a refill request, and pass that ad to AdShowManager; the ad may be null.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.SdkLimitManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

public class AdDisplayController {
    public static AdDisplayController instance;

    /**
     * Creates the shared instance lazily on the first call; the public field can also be read or
     * replaced directly.
     */
    public static AdDisplayController getInstance() {
        if (instance == null) {
            instance = new AdDisplayController();
        }
        return instance;
    }

    /**
     * Returns the loading state read before any new request is made, so the caller learns whether
     * either pool was already loading. If SdkLimitManager holds a delay for the placement, the
     * request is posted for later. Otherwise the request is repeated at once from the stored
     * request parameters, and nothing is requested when none were stored.
     */
    private boolean consumeCache(String placementId) {
        boolean loading = AdRequestExecutor.getInstance().isLoading(placementId);
        if (SdkLimitManager.getInstance().hasRequestDelay(placementId)) {
            SdkLimitManager.getInstance().postRequestTask(placementId);
        } else {
            AdRequestTempEntity tempEntity = AdRequestPolicyManager.getInstance().getTempEntity(placementId);
            if (tempEntity != null) {
                AdRequestPolicyManager.getInstance().requestAdDefault(tempEntity.getAdSize(), tempEntity.getPlacementId(), tempEntity.getNativeType());
            }
        }

        return loading;
    }

    public void startCache(int nativeType, AdSize adSize, String placementId, OnAdCacheStartListener onAdCacheStartListener) {
        AdRequestPolicyManager.getInstance().requestAdDefault(adSize, placementId, nativeType);
        if (onAdCacheStartListener != null) {
            onAdCacheStartListener.startSuccess();
        }
    }

    public void startCacheWithSize(AdSize adSize, String placementId, int nativeAdTemplate, OnAdCacheStartListener onAdCacheStartListener) {
        // -1 means no template was chosen; it is replaced by 5 before the request.
        if (nativeAdTemplate == -1){
            nativeAdTemplate = 5;
        }
        AdRequestPolicyManager.getInstance().requestAdDefault(adSize,placementId,nativeAdTemplate);
        if (onAdCacheStartListener != null) {
            onAdCacheStartListener.startSuccess();
        }
    }

    public void preloadPlacement(String placementId, OnAdCacheStartListener onAdCacheStartListener) {
        // A preload carries no size and -1 as the native type.
        AdRequestPolicyManager.getInstance().requestAdDefault(null, placementId, -1);
        if (onAdCacheStartListener != null) {
            onAdCacheStartListener.startSuccess();
        }
    }

    public void showInterstitial(String placementId, OnInterstitialShowListener onInterstitialShowListener) {
        // The poll returns null when both pools are empty; it also cancels a waiting request and
        // re-requests from the stored parameters.
        InterstitialAd interstitialAd = AdRequestExecutor.getInstance().pollInterstitialAd(placementId);
        AdShowManager.getInstance().showInterstitial(interstitialAd, onInterstitialShowListener);
    }

    public void showRewardedVideo(String placementId, OnRewardedVideoShowListener onRewardedVideoShowListener) {
        RewardedVideoAd rewardedVideoAd = AdRequestExecutor.getInstance().pollRewardedVideoAd(placementId);
        AdShowManager.getInstance().showRewardedVideo(rewardedVideoAd, onRewardedVideoShowListener);
    }

    public boolean tryConsume(String placementId) {
        return consumeCache(placementId);
    }

    public void preloadPlacementDefault(String placementId, OnAdCacheStartListener onAdCacheStartListener) {
        AdRequestPolicyManager.getInstance().requestAdDefault(null, placementId, -1);
        if (onAdCacheStartListener != null) {
            onAdCacheStartListener.startSuccess();
        }
    }
}
