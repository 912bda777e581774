/*
 * Routes each public ad operation to one of two implementations chosen by the placement's policy
 * code from PlacementConfigManager: "2.0.0" goes to AdDisplayController, and "1.0.0" to
 * NativeAdCache, MainContext or AdCacheManager. Any other code falls to the 1.0.0 path, except in
 * cacheAd, whose default is the 2.0.0 path. The dispatcher holds no state beyond its lazily
 * created singleton, so each call reads the policy code afresh.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.NativeAdCache;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.Logger;

public class VersionDispatcher {

    private static VersionDispatcher instance;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static VersionDispatcher getInstance() {
        if (instance == null) {
            instance = new VersionDispatcher();
        }
        return instance;
    }

    /**
     * Unlike the other methods, an unknown policy code here goes to
     * AdDisplayController.startCache. The code must not be null, since a switch on a null String
     * throws NullPointerException; this holds for every method below.
     */
    public void cacheAd(int showType, AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        String policyCode = PlacementConfigManager.getInstance().getPolicyCode(placementId);
        switch (policyCode) {
            case "1.0.0":
                Logger.logDefault("version branch:1.0.0");
                NativeAdCache.getInstance().cacheAd(showType, adSize, placementId, listener);
                break;
            case "2.0.0":
            default:
                Logger.logDefault("version branch:2.0.0");
                AdDisplayController.getInstance().startCache(showType, adSize, placementId, listener);
                break;
        }
    }

    /**
     * Same routing for a size-specific cache, but unknown codes go to NativeAdCache.
     */
    public void cacheAdWithType(AdSize adSize, String placementId, int showType, OnAdCacheStartListener listener) {
        String policyCode = PlacementConfigManager.getInstance().getPolicyCode(placementId);
        switch (policyCode) {
            case "2.0.0":
                AdDisplayController.getInstance().startCacheWithSize(adSize, placementId, showType, listener);
                break;
            case "1.0.0":
            default:
                NativeAdCache.getInstance().cacheAdWithType(adSize, placementId, showType, listener);
                break;
        }
    }

    /**
     * Preloads by placement id alone; unknown codes use NativeAdCache.preloadAd.
     */
    public void preloadAd(String pid, OnAdCacheStartListener listener) {
        String policyCode = PlacementConfigManager.getInstance().getPolicyCode(pid);
        switch (policyCode) {
            case "2.0.0":
                AdDisplayController.getInstance().preloadPlacement(pid, listener);
                break;
            case "1.0.0":
            default:
                NativeAdCache.getInstance().preloadAd(pid, listener);
                break;
        }
    }

    /**
     * show interstitial ad with placement id.
     *
     * @param placementId ad pid,string,required
     */
    public void showInterstitialAd(String placementId, OnInterstitialShowListener mListener) {
        String policyCode = PlacementConfigManager.getInstance().getPolicyCode(placementId);
        // The context is fetched and checked before the switch, so a missing MainContext fails the
        // 2.0.0 path too, even though only the 1.0.0 branch uses it; the listener then gets code
        // -1 and no show is attempted.
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (null == mainContext) {
            if (null != mListener) {
                mListener.onInterstitialError(-1, "system error");
            }
            return;
        }

        switch (policyCode) {
            case "2.0.0":
                AdDisplayController.getInstance().showInterstitial(placementId, mListener);
                break;
            case "1.0.0":
            default:
                mainContext.showInterstitialAd(placementId, mListener);
                break;
        }
    }

    /**
     * show reward video ad with placement id
     *
     * @param placementId ad pid,string,required
     */
    public void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener mListener) {
        String policyCode = PlacementConfigManager.getInstance().getPolicyCode(placementId);

        // Same null-context guard as showInterstitialAd, reported through onRewardedVideoError
        // with code -1.
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (null == mainContext) {
            if (null != mListener) {
                mListener.onRewardedVideoError(-1, "system error");
            }
            return;
        }
        switch (policyCode) {
            case "2.0.0":
                AdDisplayController.getInstance().showRewardedVideo(placementId, mListener);
                break;
            case "1.0.0":
            default:
                mainContext.showRewardedVideoAd(placementId, mListener);
                break;
        }
    }

    /**
     * judge by the pid
     * return: true has available ad
     * false has not available ad
     */
    public boolean hasAvailableAd(String pid) {
        // The 2.0.0 answer comes from AdDisplayController.tryConsume and any other code's from
        // AdCacheManager.checkValidAds; the result is logged before it is returned.
        boolean result = false;

        String policyCode = PlacementConfigManager.getInstance().getPolicyCode(pid);

        switch (policyCode) {
            case "2.0.0":
                result = AdDisplayController.getInstance().tryConsume(pid);
                break;
            case "1.0.0":
            default:
                result = AdCacheManager.getInstance().checkValidAds(pid);
                break;
        }

        Logger.logDefault("VersionPolicyDispatcherwork for pid:" + pid + ",noxmobi has available:" + result);


        return result;
    }

    /**
     * Refresh maps to preloadPlacementDefault under 2.0.0 and to NativeAdCache.refreshAd
     * otherwise.
     */
    public void refreshAd(String placementId, OnAdCacheStartListener listener) {
        String policyCode = PlacementConfigManager.getInstance().getPolicyCode(placementId);
        switch (policyCode) {
            case "2.0.0":
                AdDisplayController.getInstance().preloadPlacementDefault(placementId, listener);
                break;
            case "1.0.0":
            default:
                NativeAdCache.getInstance().refreshAd(placementId, listener);
                break;
        }
    }


}
