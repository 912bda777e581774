/*
 * Handles a rewarded video load result for one AdRequestExecutor2 run. It reports the result to
 * waterfall tracking and, on success, tags the ad with ad type 3, registers it by id and caches it
 * in the pool chosen by the executor's mode. Both paths clear the executor's timeout and stop at a
 * cancelled executor, marking it finished. Failure is tracked after the cancel check but before
 * the caller's onFailed. Success is tracked before any check. The ad is dropped when the target
 * pool count exactly equals its configured size.
 */
package com.talvirio.sdk.adrequest;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.other.FirebaseLog;

/**
 * The loop, pool-flag and concurrency values are copied at load time. The ad unit entity is read
 * again for its cache pool flag and sort position when the ad is cached.
 */
class RewardedLoadCallback implements OnRewardedVideoLoadListener {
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

    RewardedLoadCallback(final AdRequestExecutor2 requestExecutor, final String placementId, final String adUnitId, final String networkAppId, final int totalLoopTime, final int loopTime, final int cachePoolFlag, final int concurrentNum, final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placement, final int position, final AdLoadCallback callback) {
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
    public void onLoadFailed(final int code, final String message) {
        // Cleared before the cancel check so isTimedOut turns false even when the result is
        // dropped.
        requestExecutor.timeout = 0;
        if (requestExecutor.cancelled) {
            requestExecutor.setFinished(true);
            return;
        }
        Logger.log(AdRequestExecutor2.TAG + "work for pid:" + this.placementId + ",reward load failed,code:" + code + ",message:" + message);
        // Tracked before the caller is told, so the reported duration does not include onFailed
        // work such as PolicyLoadCallback loading the next source.
        long loadDuration = System.currentTimeMillis() - requestExecutor.startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(this.placementId, this.adUnitId, this.networkAppId, 0, code + message, this.totalLoopTime, this.loopTime, this.cachePoolFlag, this.concurrentNum, loadDuration);
        if (this.callback != null) {
            this.callback.onFailed();
        }
    }

    @Override
    public void onLoadSuccess(final RewardedVideoAd rewardedVideoAd) {
        // Counted as a success in tracking even if the executor was cancelled or the ad turns out
        // to be null.
        long loadDuration = System.currentTimeMillis() - requestExecutor.startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(this.placementId, this.adUnitId, this.networkAppId, 1, "", this.totalLoopTime, this.loopTime, this.cachePoolFlag, this.concurrentNum, loadDuration);
        requestExecutor.timeout = 0;
        if (requestExecutor.cancelled) {
            requestExecutor.setFinished(true);
            return;
        }
        // A success with no ad object is passed to the caller as a failure.
        if (rewardedVideoAd == null) {
            if (this.callback != null) {
                this.callback.onFailed();
            }
            return;
        }
        String adId = rewardedVideoAd.getAdId();
        String networkName = rewardedVideoAd.getNetworkSourceName();
        // An empty ad id or network name is only logged. The ad is still registered and cached,
        // with the empty id as its key.
        if (TextUtils.isEmpty(adId)) {
            Logger.log("adId must not be null,check that if you generate or not!");
        }
        if (TextUtils.isEmpty(networkName)) {
            Logger.log("networkSourceName must not be null,check that if you generate or not!");
        }
        rewardedVideoAd.setAdType(3);
        // Uses ==, unlike the >= check in InterstitialLoadCallback. Example: a low pool size of 2
        // and a secondary count of 2 in mode 0 drops the ad and marks the executor finished with
        // no callback, while a count of 3 lets it be cached.
        if ((requestExecutor.mode == 1 && AdRequestExecutor.getInstance().getPrimaryCount(this.placementId) == PlacementConfigManager.getInstance().getHighPoolCacheSize(this.placementId)) ||
                (requestExecutor.mode == 0 && AdRequestExecutor.getInstance().getSecondaryCount(this.placementId) == PlacementConfigManager.getInstance().getLowPoolCacheSize(this.placementId))) {
            requestExecutor.setFinished(true);
            return;
        }
        // Registered by id before caching so the ad can be found by id once it is in the pool.
        AdPlacementManager.getInstance().addRewardedVideoPlacementSource(adId, rewardedVideoAd);
        AdRequestExecutor.getInstance().cacheRewardedVideo(this.adUnitEntity.getCachePoolFlag(), this.adSize, this.placement, this.position, this.adUnitEntity.getSortPosition(), rewardedVideoAd);
        Logger.log(AdRequestExecutor2.TAG + "work for pid:" + this.placementId + ",reward load success");
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
