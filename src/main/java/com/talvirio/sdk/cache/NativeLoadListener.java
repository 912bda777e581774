/*
 * Handles the outcome of one native load for a single ad unit and cache slot. On success it logs
 * the mediation success, keeps only the first returned ad, tags it as native (type 2), registers
 * it by ad id with AdPlacementManager and stores it in AdCacheManager at the unit's sort position.
 * Failure and success both end with callback.onFinished, so the caller learns of every outcome.
 */
package com.talvirio.sdk.cache;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;

import java.util.List;

class NativeLoadListener implements OnNativeLoadListener {
    final BannerCacheExecutor owner;
    final AdUnitEntity adUnit;
    final String sourceName;
    final String adSpace;
    final String sourceTag;
    final String scene;
    final String requestTag;
    final String placementId;
    final AdSize adSize;
    final PlacementEntity placement;
    final int cacheIndex;
    final CacheExecutor.Callback callback;

    /**
     * The second argument, pid, is stored as sourceName and the eighth, sourcePid, as placementId,
     * so callers must pass them in that order.
     */
    NativeLoadListener(BannerCacheExecutor owner, AdUnitEntity adUnit, String pid, String adspace, String sourceTag, String pageScene, String requestTag, String sourcePid, AdSize adSize, PlacementEntity placement, int cacheIndex, CacheExecutor.Callback callback) {
        this.owner = owner;
        this.adUnit = adUnit;
        this.sourceName = pid;
        this.adSpace = adspace;
        this.sourceTag = sourceTag;
        this.scene = pageScene;
        this.requestTag = requestTag;
        this.placementId = sourcePid;
        this.adSize = adSize;
        this.placement = placement;
        this.cacheIndex = cacheIndex;
        this.callback = callback;
    }

    @Override
    public void onNativeLoadFailed(int code, String msg) {
        // Nothing is cached on failure; the slot stays empty until a later refill.
        AdLogger.debug("BannerCacheExecutor", "onNativeLoadFailed  get for position : " + adUnit.getSortPosition());
        if (null != callback) {
            callback.onFinished();
        }
    }

    @Override
    public void onNativeLoadSuccess(List<NativeAd> resultList) {
        AdLogger.debug("BannerCacheExecutor", "onNativeLoadSuccess   get for position : " + adUnit.getSortPosition());
        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(sourceName), adSpace, sourceTag, scene, requestTag, placementId);

        if (resultList != null && resultList.size() != 0) {
            // Any further ads in the list are ignored.
            NativeAd resultFirst = resultList.get(0);
            String adId = resultFirst.getAdId();
            // An empty id is only logged; the ad is still registered and saved under that id.
            if (TextUtils.isEmpty(adId)) {
                Logger.log("adId must not be null,check that if you generate or not!");
            }
            resultFirst.setType(adUnit.getType());
            // Type 2 is the type AdCacheManager maps to a native refill and to a default cache
            // size of 2.
            resultFirst.setAdType(2);
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, resultFirst);
            // The ad is stored only when the pool already has a slot at the unit's sort position.
            AdCacheManager.getInstance().saveAd(adSize, placement, cacheIndex, adUnit.getSortPosition(), resultFirst);
        }
        if (null != callback) {
            callback.onFinished();
        }
    }
}
