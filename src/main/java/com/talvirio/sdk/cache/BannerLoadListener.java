/*
 * Handles the outcome of one banner load for a single ad unit and cache slot, carrying the request
 * details it needs. Clicks and impressions are passed to the app's banner show listener for the
 * placement, looked up from the default context at event time. On a load it logs the mediation
 * success, tags the ad as a banner, registers it by ad id with AdPlacementManager and stores it in
 * AdCacheManager at the unit's sort position. Both a load and an error end with
 * callback.onFinished.
 */
package com.talvirio.sdk.cache;

import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;

class BannerLoadListener implements OnBannerAdListener {
    final BannerCacheExecutor owner;
    final String sourceName;
    final String placementId;
    final String adSpace;
    final String sourceTag;
    final String scene;
    final String requestTag;
    final AdUnitEntity adUnit;
    final AdSize adSize;
    final PlacementEntity placement;
    final int cacheIndex;
    final CacheExecutor.Callback callback;

    BannerLoadListener(BannerCacheExecutor owner, String sourceName, String placementId, String adSpace, String sourceTag, String scene, String requestTag, AdUnitEntity adUnit, AdSize adSize, PlacementEntity placement, int cacheIndex, CacheExecutor.Callback callback) {
        this.owner = owner;
        this.sourceName = sourceName;
        this.placementId = placementId;
        this.adSpace = adSpace;
        this.sourceTag = sourceTag;
        this.scene = scene;
        this.requestTag = requestTag;
        this.adUnit = adUnit;
        this.adSize = adSize;
        this.placement = placement;
        this.cacheIndex = cacheIndex;
        this.callback = callback;
    }

    @Override
    public void onAdClick() {
        // The listener is looked up per event, so one registered after loading is still reached;
        // with no default context the event is dropped.
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (null == context) return;
        OnBannerShowListener showListener = context.getBannerShowListener(placementId);
        if (null != showListener) {
            showListener.onBannerClick();
        }
    }

    @Override
    public void onAdError(int code, String msg) {
        // Errors finish the callback too, so the executor is told about every outcome.
        if (null != callback) {
            callback.onFinished();
        }
    }

    @Override
    public void onAdImpression() {
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (null == context) return;
        OnBannerShowListener showListener = context.getBannerShowListener(placementId);
        if (null != showListener) {
            showListener.onBannerImpression();
        }
    }

    @Override
    public void onAdLoaded(BannerAd bannerAd) {
        // Logged before the null check below, so it is recorded even when no ad object came back.
        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(sourceName), placementId, adSpace, sourceTag, scene, requestTag);

        if (bannerAd != null) {
            String adId = bannerAd.getAdId();
            // A missing id or source name is only logged; the ad is still saved.
            if (TextUtils.isEmpty(adId)) {
                Logger.log("adId must not be null,check that if you generate or not!");
            }
            String networkSourceName = bannerAd.getNetworkSourceName();
            if (TextUtils.isEmpty(networkSourceName)) {
                Logger.log("networkSourceName must not be null,check that if you generate or not!");
            }
            bannerAd.setType(adUnit.getType());
            // Ad type 4 is the type AdCacheManager maps to a banner refill and to a default cache
            // size of 2.
            bannerAd.setAdType(4);
            bannerAd.setAdSize(adSize);
            AdPlacementManager.getInstance().saveBannerAdByAdId(bannerAd.getAdId(), bannerAd);
            // The unit's sort position picks the slot, and saveAd stores the ad only when that
            // slot exists in the pool.
            AdCacheManager.getInstance().saveAd(adSize, placement, cacheIndex, adUnit.getSortPosition(), bannerAd);
        }
        // Runs whether or not an ad came back, so the executor always learns the load finished.
        if (null != callback) {
            callback.onFinished();
        }
    }
}
