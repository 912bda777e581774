/*
 * Receives an adapter's interstitial load result for the placement of its
 * InterstitialInitListener. Success stores the ad in the shared interstitialAds map, resets the
 * retry count and loading flag, and notifies waiters; failure goes to retryInterstitialLoad.
 * Either way the load time is reported to FirebaseLog, with retry count and price time included
 * only when useStats is set.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.other.FirebaseLog;

/**
 * 插屏load
 */
class InterstitialLoadListener implements OnInterstitialLoadListener {
    final InterstitialInitListener task;

    InterstitialLoadListener(InterstitialInitListener eTask) {
        task = eTask;
    }

    @Override
    public void onInterstitialLoadFailed(int errorCode, String errMsg) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation interstitial error,code:"
                + errorCode + ",message:" + errMsg);

        long currentTime = System.currentTimeMillis();
        // Measured from the task's requestTime; for example, requestTime 2000 and now 2600 give
        // 600 ms.
        long loadTime = currentTime - task.requestTime;

        int retryCount = 0;
        long priceTime = 0;
        if (task.useStats) {
            retryCount = task.manager.interstitialRetryTime;
            priceTime = task.manager.bannerStartTime;
        }
        FirebaseLog.getInstance().trackThirdMediationRequest(task.placementId, task.useStats, retryCount,
                priceTime, false, loadTime);

        // Unlike the success path, this leaves retryCounts and loadingStates unchanged before
        // handing the scene, placement and listener to the retry.
        task.manager.retryInterstitialLoad(task.scene, task.placementId, task.listener);
    }

    @Override
    public void onInterstitialLoadSuccess(InterstitialAd interstitial) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation interstitial load success");
        // Replaces any interstitial already cached for this placement id.
        AdCacheManager.interstitialAds.put(task.placementId, interstitial);
        task.manager.retryCounts.put(task.placementId, 0);
        task.manager.loadingStates.put(task.placementId, false);
        task.manager.notifyWaitBack(task.placementId);

        long currentTime = System.currentTimeMillis();
        long loadTime = currentTime - task.requestTime;

        int retryCount = 0;
        long priceTime = 0;
        if (task.useStats) {
            retryCount = task.manager.interstitialRetryTime;
            priceTime = task.manager.bannerStartTime;
        }
        FirebaseLog.getInstance().trackThirdMediationRequest(task.placementId, task.useStats, retryCount,
                priceTime,true, loadTime);
    }
}
