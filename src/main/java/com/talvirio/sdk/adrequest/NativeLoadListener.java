/*
 * Handles a native load result for the placement of its NativeLoadTask. Success caches the first
 * returned ad, resets the retry count and loading flag, and notifies waiters; failure sends the
 * request back to retryNativeLoad. Both paths report the load time to FirebaseLog, adding
 * nativeRetryTime and nativeStartTime only for bidding requests.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.List;

/**
 * Native load
 */
class NativeLoadListener implements OnNativeLoadListener {
    final NativeLoadTask task;

    NativeLoadListener(NativeLoadTask task) {
        this.task = task;
    }

    @Override
    public void onNativeLoadFailed(int errorCode, String errorMessage) {
        // The error code and message are neither logged nor passed on.
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation native load failed");

        long currentTime = System.currentTimeMillis();
        long loadTime = currentTime - task.startTime;

        int retryCount = 0;
        long priceTime = 0;
        if (task.useBidding) {
            retryCount = task.manager.nativeRetryTime;
            priceTime = task.manager.nativeStartTime;
        }
        FirebaseLog.getInstance().trackThirdMediationRequest(task.placementId, task.useBidding, retryCount,
                priceTime, false, loadTime);

        task.manager.retryNativeLoad(task.requestId, task.adCount, task.adSize, task.placementId, task.cacheListener);
    }

    @Override
    public void onNativeLoadSuccess(List<NativeAd> nativeAds) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation native load success");
        // Only the first ad is cached, even when adCount asked for more. A null or empty list
        // caches nothing but still resets state and notifies waiters.
        if (nativeAds != null && nativeAds.size() > 0) {
            AdCacheManager.nativeAds.put(task.placementId, nativeAds.get(0));
        }
        task.manager.retryCounts.put(task.placementId, 0);
        task.manager.loadingStates.put(task.placementId, false);
        task.manager.notifyWaitBack(task.placementId);

        long currentTime = System.currentTimeMillis();
        // For example, startTime 1000 and now 1800 give a load time of 800 ms.
        long loadTime = currentTime - task.startTime;

        int retryCount = 0;
        long priceTime = 0;
        if (task.useBidding) {
            retryCount = task.manager.nativeRetryTime;
            priceTime = task.manager.nativeStartTime;
        }
        FirebaseLog.getInstance().trackThirdMediationRequest(task.placementId, task.useBidding, retryCount,
                priceTime, true, loadTime);
    }
}
