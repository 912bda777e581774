/*
 * Handles one native load result for the cache. A failure only reports completion. A success logs
 * a request success and, if the list holds any ad, tags the first one as type 2, registers it by
 * ad id and saves it into the slot at the unit's sort position. In both cases the group callback
 * is told once per result, so CountingCallback can close the group.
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

class NativeLoadCallback implements OnNativeLoadListener {

    final NativeCacheExecutor executor;
    final AdUnitEntity adUnit;
    final String adSource;
    final String placementId;
    final String unitId;
    final String appId;
    /**
     * These ids are captured when the load starts, so the success log matches the start log even
     * if the placement gets a new bid request id before the result arrives.
     */
    final String bidRequestId;
    final String configSessionId;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final int position;
    final CacheExecutor.Callback callback;

    NativeLoadCallback(NativeCacheExecutor executor, AdUnitEntity adUnit, String adSource, String placementId, String unitId, String appId, String bidRequestId, String configSessionId, AdSize adSize, PlacementEntity placementEntity, int position, CacheExecutor.Callback callback) {
        this.executor = executor;
        this.adUnit = adUnit;
        this.adSource = adSource;
        this.placementId = placementId;
        this.unitId = unitId;
        this.appId = appId;
        this.bidRequestId = bidRequestId;
        this.configSessionId = configSessionId;
        this.adSize = adSize;
        this.placementEntity = placementEntity;
        this.position = position;
        this.callback = callback;
    }


    @Override
    public void onNativeLoadFailed(int errorCode, String errorMsg) {
        AdLogger.log("NativeCacheExecutor", "onNativeLoadFailed  get for position : " + adUnit.getSortPosition());
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onNativeLoadSuccess(List<NativeAd> nativeAdList) {
        AdLogger.log("NativeCacheExecutor", "onNativeLoadSuccess   get for position : " + adUnit.getSortPosition());
        // Logged as a request success before the list is checked, so an empty result is recorded
        // as well. The request start is logged before the load.
        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(adSource), placementId, unitId, appId, bidRequestId, configSessionId);
        if (nativeAdList != null && nativeAdList.size() != 0) {
            // Only the first ad is kept; any further ads in the list are not cached.
            final NativeAd nativeAd = nativeAdList.get(0);

            String adId = nativeAd.getAdId();
            // An empty id is only logged; the ad is still registered and saved under it.
            if (TextUtils.isEmpty(adId)) {
                Logger.log("adId must not be null,check that if you generate or not!");
            }

            nativeAd.setAdType(2);
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, nativeAd);
            // position is the value CacheExecutor passed down, and the sort position is the unit's
            // index set in buildAdUnitGroups.
            AdCacheManager.getInstance().saveAd(adSize, placementEntity, position, adUnit.getSortPosition(), nativeAd);
        }


        // This runs whether or not an ad was cached, so an empty list still counts as a response.
        if (callback != null) {
            callback.onFinished();
        }

    }
}
