/*
 * Handles a native load result for one AdRequestExecutor2 run. It reports the result to the
 * mediation action log and waterfall tracking, then caches the first ad returned. The nativeFlag
 * captured when the load started picks the cache: flag 2, a native unit inside a banner placement,
 * goes to cacheNox; any other flag goes to cacheNative with the load index. Like the other
 * listeners, it clears the executor's timeout and drops results for a cancelled executor after
 * marking it finished.
 */
package com.talvirio.sdk.adrequest;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.List;

/**
 * bidRequestId and configSessionId are copied from the placement at load time so the success
 * action log matches the request-start log written in loadNativeCache.
 */
class NativeLoadCallback implements OnNativeLoadListener {
    final AdRequestExecutor2 requestExecutor;
    final String adUnitId;
    final String networkAppId;
    final String bidRequestId;
    final String configSessionId;
    final int totalLoopTime;
    final int loopTime;
    final int cachePoolFlag;
    final int concurrentNum;
    final AdSize adSize;
    final PlacementEntity placement;
    final AdUnitEntity adUnitEntity;
    final String adSource;
    final String placementId;
    final int nativeFlag;
    final int index;
    final AdLoadCallback callback;

    NativeLoadCallback(final AdRequestExecutor2 requestExecutor, final AdUnitEntity adUnitEntity, final String adSource, final String placementId, final String adUnitId, final String networkAppId, final String bidRequestId, final String configSessionId, final int totalLoopTime, final int loopTime, final int cachePoolFlag, final int concurrentNum, final int nativeFlag, final AdSize adSize, final PlacementEntity placement, final int index, final AdLoadCallback callback) {
        this.requestExecutor = requestExecutor;
        this.adUnitEntity = adUnitEntity;
        this.adSource = adSource;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.networkAppId = networkAppId;
        this.bidRequestId = bidRequestId;
        this.configSessionId = configSessionId;
        this.totalLoopTime = totalLoopTime;
        this.loopTime = loopTime;
        this.cachePoolFlag = cachePoolFlag;
        this.concurrentNum = concurrentNum;
        this.nativeFlag = nativeFlag;
        this.adSize = adSize;
        this.placement = placement;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onNativeLoadFailed(final int code, final String message) {
        AdLogger.debug(AdRequestExecutor2.TAG, "onNativeLoadFailed  get for position : " + this.adUnitEntity.getSortPosition());
        // Cleared before the cancel check so isTimedOut turns false even for a dropped result.
        requestExecutor.timeout = 0;
        if (requestExecutor.cancelled) {
            requestExecutor.setFinished(true);
            return;
        }
        Logger.log(AdRequestExecutor2.TAG + "work for pid:" + this.placementId + ",native load failed，nativeFlag:" + nativeFlag);
        // Here the failure is tracked before the caller is told, so the duration does not include
        // onFailed work. The interstitial listener does these two steps in the opposite order.
        long loadDuration = System.currentTimeMillis() - requestExecutor.startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(this.placementId, this.adUnitId, this.networkAppId, 0, code + message, this.totalLoopTime, this.loopTime, this.cachePoolFlag, this.concurrentNum, loadDuration);
        if (this.callback != null) {
            this.callback.onFailed();
        }
    }

    @Override
    public void onNativeLoadSuccess(final List<NativeAd> adList) {
        AdLogger.debug(AdRequestExecutor2.TAG, "onNativeLoadSuccess   get for position : " + this.adUnitEntity.getSortPosition());
        // The action log and waterfall tracking record success before the cancel and empty-list
        // checks. A cancelled or empty result is therefore still reported as a success.
        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(this.adSource), this.placementId, this.adUnitId, this.networkAppId, this.bidRequestId, this.configSessionId);
        long loadDuration = System.currentTimeMillis() - requestExecutor.startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(this.placementId, this.adUnitId, this.networkAppId, 1, "", this.totalLoopTime, this.loopTime, this.cachePoolFlag, this.concurrentNum, loadDuration);
        requestExecutor.timeout = 0;
        if (requestExecutor.cancelled) {
            requestExecutor.setFinished(true);
            return;
        }
        // A null or empty list is passed to the caller as a failure.
        if (adList == null || adList.size() == 0) {
            if (this.callback != null) {
                this.callback.onFailed();
            }
            return;
        }
        // Only the first ad is used. Example: a list of three ads caches index 0 and ignores the
        // other two.
        NativeAd successAd = adList.get(0);
        String adId = successAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            Logger.log("adId must not be null,check that if you generate or not!");
        }
        // The unit type is copied from the ad unit, and the ad type is always set to 2 (native),
        // even for native content loaded for a banner placement.
        successAd.setType(adUnitEntity.getType());
        successAd.setAdType(2);
        // Uses == rather than >=. Example: with a high pool size of 3, a primary count of exactly
        // 3 in mode 1 drops the ad, marks the executor finished and calls no callback, but a count
        // of 4 does not match and the ad is cached.
        if ((requestExecutor.mode == 1 && AdRequestExecutor.getInstance().getPrimaryCount(this.placementId) == PlacementConfigManager.getInstance().getHighPoolCacheSize(this.placementId)) ||
                (requestExecutor.mode == 0 && AdRequestExecutor.getInstance().getSecondaryCount(this.placementId) == PlacementConfigManager.getInstance().getLowPoolCacheSize(this.placementId))) {
            requestExecutor.setFinished(true);
            return;
        }
        // Both branches register the ad by id first. They differ only in the cache call, and only
        // cacheNative receives the load index.
        if (2 == nativeFlag) {
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, successAd);
            AdRequestExecutor.getInstance().cacheNox(this.adUnitEntity.getCachePoolFlag(), this.adSize, this.placement, this.adUnitEntity.getSortPosition(), successAd);
        } else {
            AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, successAd);
            AdRequestExecutor.getInstance().cacheNative(this.adUnitEntity.getCachePoolFlag(), this.adSize, this.placement, this.index, this.adUnitEntity.getSortPosition(), successAd);
        }
        Logger.log(AdRequestExecutor2.TAG + "work for pid:" + this.placementId + ",native load success,nativeFlag:" + nativeFlag);
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
