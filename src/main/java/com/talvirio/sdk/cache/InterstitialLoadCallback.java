/*
 * Handles the outcome of one interstitial load for the cache. A failure only reports completion. A
 * success tags the ad as type 5, registers it by ad id with AdPlacementManager, saves it into the
 * slot at the unit's sort position and then reports completion. When the callback is non-null,
 * each result ends in one onFinished call, which CountingCallback needs to close the group.
 */
package com.talvirio.sdk.cache;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

class InterstitialLoadCallback implements OnInterstitialLoadListener {

    final InterstitialCacheExecutor executor;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final int position;
    final AdUnitEntity adUnit;
    final CacheExecutor.Callback callback;

    InterstitialLoadCallback(InterstitialCacheExecutor executor, AdSize adSize, PlacementEntity placementEntity, int position, AdUnitEntity adUnit, CacheExecutor.Callback callback) {
        this.executor = executor;
        this.adSize = adSize;
        this.placementEntity = placementEntity;
        this.position = position;
        this.adUnit = adUnit;
        this.callback = callback;
    }

    @Override
    public void onInterstitialLoadFailed(int errorCode, String errorMsg) {
        AdLogger.log("InterstitialCacheExecutor", "loadInterstitial load  failed");
        if(callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onInterstitialLoadSuccess(InterstitialAd ad) {
        AdLogger.log("InterstitialCacheExecutor", "loadInterstitial load  success");
        if (ad != null) {
            String adId = ad.getAdId();
            String networkSourceName = ad.getNetworkSourceName();
            // Empty ids are only logged; the ad is still registered and cached.
            if (TextUtils.isEmpty(adId)) {
                Logger.log("adId must not be null,check that if you generate or not!");
            }
            if (TextUtils.isEmpty(networkSourceName)) {
                Logger.log("networkSourceName must not be null,check that if you generate or not!");
            }

            ad.setAdType(5);
            AdPlacementManager.getInstance().addInterstitialPlacementSourceByAdId(adId, ad);
            // The sort position is the slot index set in buildAdUnitGroups, so the ad fills the
            // slot its unit was chosen for.
            AdCacheManager.getInstance().saveAd(adSize, placementEntity, position, adUnit.getSortPosition(), ad);

            if(callback == null) {
                return;
            }
        } else {
            // A null ad counts as finished, the same as a failure.
            if(callback == null) {
                return;
            }
        }

        callback.onFinished();
    }
}
