/*
 * Turns an interstitial load result for one AdRequestExecutor2 run into pool caching and an
 * AdLoadCallback outcome. Both paths clear the executor's timeout. If the executor was cancelled,
 * both paths mark it finished and stop. On success the waterfall result is tracked before that
 * cancel check; on failure it is tracked only after the caller's onFailed. A non-null ad is tagged
 * with ad type 5, registered by ad id with AdPlacementManager and cached by AdRequestExecutor,
 * unless the pool chosen by the executor's mode is already at or above its configured size.
 */
package com.talvirio.sdk.adrequest;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.other.FirebaseLog;

/**
 * The loop, pool-flag and concurrency values are copied when the load starts. The ad unit entity
 * itself is kept and read again for its cache pool flag and sort position at caching time.
 */
class InterstitialLoadCallback implements OnInterstitialLoadListener {
    final AdRequestExecutor2 requestExecutor;
    final String placementId;
    final String adUnitId;
    final String networkAppId;
    final int totalLoopTime;
    final int loopTime;
    final int cachePoolFlag;
    final AdSize adSize;
    final PlacementEntity placement;
    final int position;
    final AdUnitEntity adUnitEntity;
    final AdLoadCallback callback;
    final int concurrentNum;

    InterstitialLoadCallback(final AdRequestExecutor2 requestExecutor, final String placementId, final String adUnitId, final String networkAppId, final int totalLoopTime, final int loopTime, final int cachePoolFlag, final int concurrentNum, final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placement, final int position, final AdLoadCallback callback) {
        this.requestExecutor = requestExecutor;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.networkAppId = networkAppId;
        this.totalLoopTime = totalLoopTime;
        this.loopTime = loopTime;
        this.cachePoolFlag = cachePoolFlag;
        this.concurrentNum = concurrentNum;
        this.adUnitEntity = adUnitEntity;
        this.adSize = adSize;
        this.placement = placement;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onInterstitialLoadFailed(final int code, final String message) {
        AdLogger.debug(AdRequestExecutor2.TAG, "loadInterstitial load  failed");
        // Cleared before the cancel check, so even a dropped result stops the executor from
        // reporting a timeout.
        requestExecutor.timeout = 0;
        if (requestExecutor.cancelled) {
            requestExecutor.setFinished(true);
            return;
        }
        Logger.log(AdRequestExecutor2.TAG + "work for pid:" + this.placementId + ",interstitial load failed,code:" + code + ",message:" + message);
        // The caller is told before tracking runs, so the reported duration also includes the time
        // spent inside onFailed, for example PolicyLoadCallback starting the next source.
        if (this.callback != null) {
            this.callback.onFailed();
        }
        long loadDuration = System.currentTimeMillis() - requestExecutor.startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(this.placementId, this.adUnitId, this.networkAppId, 0, code + message, this.totalLoopTime, this.loopTime, this.cachePoolFlag, this.concurrentNum, loadDuration);
    }

    @Override
    public void onInterstitialLoadSuccess(final InterstitialAd interstitialAd) {
        // Success is tracked before the cancel and null checks, so a result that is later dropped
        // or treated as a failure still counts as a success in waterfall tracking.
        long loadDuration = System.currentTimeMillis() - requestExecutor.startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(this.placementId, this.adUnitId, this.networkAppId, 1, "", this.totalLoopTime, this.loopTime, this.cachePoolFlag, this.concurrentNum, loadDuration);
        AdLogger.debug(AdRequestExecutor2.TAG, "loadInterstitial load  success");
        requestExecutor.timeout = 0;
        if (requestExecutor.cancelled) {
            requestExecutor.setFinished(true);
            return;
        }
        // A success with no ad object is passed to the caller as a failure.
        if (interstitialAd == null) {
            if (this.callback != null) {
                this.callback.onFailed();
            }
            return;
        }
        String adId = interstitialAd.getAdId();
        String networkName = interstitialAd.getNetworkSourceName();
        // An empty ad id or network name is only logged. Caching still goes ahead, and the empty
        // id is used as the registration key.
        if (TextUtils.isEmpty(adId)) {
            Logger.log("adId must not be null,check that if you generate or not!");
        }
        if (TextUtils.isEmpty(networkName)) {
            Logger.log("networkSourceName must not be null,check that if you generate or not!");
        }
        interstitialAd.setAdType(5);
        // Uses >= against the configured size. Example: a high pool size of 3 and a primary count
        // of 3 or 4 in mode 1 drops the ad and marks the executor finished. In that case neither
        // onSuccess nor onFailed is called.
        if ((requestExecutor.mode == 1 && AdRequestExecutor.getInstance().getPrimaryCount(this.placementId) >= PlacementConfigManager.getInstance().getHighPoolCacheSize(this.placementId)) ||
                (requestExecutor.mode == 0 && AdRequestExecutor.getInstance().getSecondaryCount(this.placementId) >= PlacementConfigManager.getInstance().getLowPoolCacheSize(this.placementId))) {
            requestExecutor.setFinished(true);
            return;
        }
        // The ad is registered by id before it enters the pool cache.
        AdPlacementManager.getInstance().addInterstitialPlacementSourceByAdId(adId, interstitialAd);
        AdRequestExecutor.getInstance().cacheInterstitial(this.adUnitEntity.getCachePoolFlag(), this.adSize, this.placement, this.position, this.adUnitEntity.getSortPosition(), interstitialAd);
        Logger.log(AdRequestExecutor2.TAG + "work for pid:" + this.placementId + ",interstitial load success");
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
