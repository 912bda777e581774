package com.talvirio.sdk;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.cache.BannerCacheExecutor;
import com.talvirio.sdk.cache.CacheExecutor;
import com.talvirio.sdk.cache.InterstitialCacheExecutor;
import com.talvirio.sdk.cache.NativeCacheExecutor;
import com.talvirio.sdk.cache.RewardedCacheExecutor;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.log.Logger;

/**
 * Policy "1.0.0" entry for the SDK's own network: starts filling the slot pool of
 * {@link AdCacheManager} for a placement with the cache executor of its ad type (2 native,
 * 4 banner, 5 interstitial, 3 rewarded). The counterpart of AdDisplayController for policy 2.0.0.
 */
public class NativeAdCache {

    private static final String TAG = "NativeAdCache";
    private static NativeAdCache instance;

    /**
     * Created lazily; the lock makes sure that concurrent first calls share a single instance.
     */
    public static synchronized NativeAdCache getInstance() {
        if (instance == null) {
            instance = new NativeAdCache();
        }
        return instance;
    }

    /**
     * Same as cacheAdWithType, with the arguments in a different order.
     */
    public void cacheAd(int showType, AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        cacheAdWithType(adSize, placementId, showType, listener);
    }

    /**
     * @param showType the native template (or banner size) the ads are cached for; it is kept
     *                 with the pool's request and reused when a slot is refilled
     */
    public void cacheAdWithType(AdSize adSize, String placementId, int showType, OnAdCacheStartListener listener) {
        // An unknown placement or an unsupported ad type fails through the listener with code -1,
        // and nothing is registered or loaded.
        PlacementEntity placement = PlacementConfigManager.getInstance().getPlacement(placementId);
        if (placement == null) {
            if (listener != null) {
                listener.startFailed(-1, "placement not available");
            }
            return;
        }
        CacheExecutor executor = createExecutor(placement.getAdType());
        if (executor == null) {
            if (listener != null) {
                listener.startFailed(-1, "ad type not supported");
            }
            return;
        }
        Logger.log(TAG, "cache start pid:" + placementId + ",type:" + placement.getAdType());
        // The pid is registered and its pool sized before loadCache starts filling slots.
        AdCacheManager.getInstance().registerPid(placementId);
        AdCacheManager.getInstance().updatePoolSize(placementId);
        executor.loadCache(adSize, placement, showType);
        if (listener != null) {
            // Reports only that loading has started, not that an ad is already cached.
            listener.startSuccess();
        }
    }

    public void preloadAd(String placementId, OnAdCacheStartListener listener) {
        // No ad size and showType -1: the pool is filled without a template or banner size.
        cacheAdWithType(null, placementId, -1, listener);
    }

    /**
     * Drops the placement's shown-ad records, so the next show takes a new ad, and fills again.
     */
    public void refreshAd(String placementId, OnAdCacheStartListener listener) {
        // The records are cleared first, so the refill starts from an emptied placement.
        AdCacheManager.getInstance().clearPlacement(placementId);
        preloadAd(placementId, listener);
    }

    /**
     * A null type and an unknown type both give null, which the caller reports as "ad type not
     * supported".
     */
    private CacheExecutor createExecutor(Integer adType) {
        if (adType == null) {
            return null;
        }
        // MainContext registers itself as the default context in its constructor, and this cast
        // relies on that.
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        switch (adType) {
            case 2:
                return new NativeCacheExecutor(context);
            case 4:
                return new BannerCacheExecutor(context);
            case 5:
                return new InterstitialCacheExecutor(context);
            case 3:
                return new RewardedCacheExecutor(context);
            default:
                return null;
        }
    }
}
