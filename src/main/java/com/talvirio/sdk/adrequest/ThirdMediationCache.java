package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.entity.NoxAd;

/**
 * The ads that third-party mediation ({@link AdCacheManager} of this package) holds, as the
 * banner view takes them: the cached banner first (taking it starts the next load), else the
 * cached native ad.
 */
public class ThirdMediationCache {

    private static ThirdMediationCache instance;

    public static synchronized ThirdMediationCache getInstance() {
        if (instance == null) {
            instance = new ThirdMediationCache();
        }
        return instance;
    }

    public NoxAd getAd(String placementId) {
        // A held banner is always preferred; the native ad is used only when no banner is cached.
        NoxAd ad = AdCacheManager.getInstance().takeBannerAd(placementId);
        if (ad == null) {
            ad = AdCacheManager.getInstance().getNativeAd(placementId);
        }
        return ad;
    }
}
