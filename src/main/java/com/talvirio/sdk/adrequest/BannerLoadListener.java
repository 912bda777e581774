/*
 * Receives banner callbacks from a mediation adapter for the placement held by its BannerLoadTask.
 * Click, impression and error events are logged and forwarded to the show listener registered on
 * the default MainContext for that placement, which is looked up when each event arrives. A
 * successful load caches the banner in AdCacheManager, resets the retry count and loading flag,
 * and notifies waiters; an error hands control to retryBannerLoad. Both outcomes report the load
 * time to FirebaseLog.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.other.FirebaseLog;

/**
 * banner load callback
 */
class BannerLoadListener implements OnBannerAdListener {
    final BannerLoadTask task;

    BannerLoadListener(BannerLoadTask task) {
        this.task = task;
    }

    @Override
    public void onAdClick() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation banner click");
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            return;
        }
        OnBannerShowListener showListener = context.getBannerShowListener(task.placementId);
        if (showListener != null) {
            showListener.onBannerClick();
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMessage) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation banner error,code:"
                + errorCode + ",message:" + errorMessage);
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        // With no default context the method returns here, so neither the tracking nor the retry
        // below runs for this error.
        if (context == null) {
            return;
        }
        OnBannerShowListener showListener = context.getBannerShowListener(task.placementId);
        if (showListener != null) {
            showListener.onBannerError(errorCode, errorMessage);
        }

        long currentTime = System.currentTimeMillis();
        // Duration of this attempt; for example, startTime 1000 and now 3500 give 2500 ms.
        long loadTime = currentTime - task.startTime;
        int retryCount = 0;
        long priceTime = 0;
        // Retry count and price time are reported only for bidding requests; otherwise both stay
        // 0.
        if (task.useBidding) {
            retryCount = task.manager.bannerRetryTime;
            priceTime = task.manager.interstitialStartTime;
        }
        FirebaseLog.getInstance().trackThirdMediationRequest(task.placementId, task.useBidding, retryCount,
                priceTime, false, loadTime);

        task.manager.retryBannerLoad(task.requestId, task.adSize, task.placementId, task.cacheListener);
    }

    @Override
    public void onAdImpression() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation banner impression");
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            return;
        }
        OnBannerShowListener showListener = context.getBannerShowListener(task.placementId);
        if (showListener != null) {
            showListener.onBannerImpression();
        }
    }

    @Override
    public void onAdLoaded(BannerAd banner) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation banner load success");
        // A null banner is not cached, but the state below is still reset and waiters are still
        // notified. The size is set before caching so the stored banner carries the requested
        // size.
        if (banner != null) {
            banner.setAdSize(task.adSize);
            AdCacheManager.getBannerAds().put(task.placementId, banner);
        }
        // These run before notifyWaitBack, so the cleared retry count and loading flag are in
        // place by the time waiters are notified.
        task.manager.retryCounts.put(task.placementId, 0);
        task.manager.loadingStates.put(task.placementId, false);
        task.manager.notifyWaitBack(task.placementId);

        long currentTime = System.currentTimeMillis();
        long loadTime = currentTime - task.startTime;

        int retryCount = 0;
        long priceTime = 0;
        if (task.useBidding) {
            retryCount = task.manager.bannerRetryTime;
            priceTime = task.manager.interstitialStartTime;
        }

        FirebaseLog.getInstance().trackThirdMediationRequest(task.placementId, task.useBidding, retryCount,
                priceTime, true, loadTime);
    }
}
