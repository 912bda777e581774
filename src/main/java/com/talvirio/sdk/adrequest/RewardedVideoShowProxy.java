/*
 * Adapts a mediation adapter's video-show callbacks to the app's rewarded video listener, adding
 * SDK bookkeeping on the way. A video start is logged as an impression and a click as a click,
 * both with the ids captured when the show began. Clicks also feed the SDK click limits and
 * analytics. A reward first triggers the rewarded context's server callback with the extra data
 * and then hands the reward string to the app. Playing, finish, error and close are only
 * forwarded, and only when a listener exists.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.SdkLimitManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;

/**
 * Implements the adapter-facing interface, so each onVideo* callback maps to the matching
 * onRewardedVideo* method on the app's listener.
 */
class RewardedVideoShowProxy implements OnAdapterVideoShowListener {
    final String placementId;
    final String sourceId;
    final String appId;
    final String networkSourceName;
    final String bidRequestId;
    final String sessionId;
    /**
     * May be null when no listener was passed or registered; the logging and reward steps still
     * run without it.
     */
    final OnRewardedVideoShowListener listener;
    final RewardedVideoAd ad;
    final AdShowManager manager;

    RewardedVideoShowProxy(AdShowManager manager,
                          String networkSourceName,
                          String placementId,
                          String sourceId,
                          String appId,
                          String bidRequestId,
                          String sessionId,
                          OnRewardedVideoShowListener listener,
                          RewardedVideoAd ad) {
        this.manager = manager;
        this.networkSourceName = networkSourceName;
        this.placementId = placementId;
        this.sourceId = sourceId;
        this.appId = appId;
        this.bidRequestId = bidRequestId;
        this.sessionId = sessionId;
        this.listener = listener;
        this.ad = ad;
    }

    /**
     * Video start counts as the impression and is logged as ACTION_MEDIATION_IMPRESSION, like the
     * interstitial impression.
     */
    @Override
    public void onVideoStart() {
        MediationActionLog.getInstance().mediationActionLog(
                MediationActionLog.ACTION_MEDIATION_IMPRESSION,
                AdSource.getAdSourceFlag(networkSourceName),
                placementId,
                sourceId,
                appId,
                bidRequestId,
                sessionId
        );

        if (listener != null) {
            listener.onRewardedVideoStart();
        }
    }

    @Override
    public void onVideoPlaying() {
        // Progress callbacks carry no bookkeeping and are forwarded only.
        if (listener != null) {
            listener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onVideoError(int code, String error) {
        // Error code and message pass through unchanged; nothing is logged here.
        if (listener != null) {
            listener.onRewardedVideoError(code, error);
        }
    }

    @Override
    public void onVideoFinish() {
        // Finishing playback is forwarded on its own; it neither grants the reward nor raises any
        // frequency.
        if (listener != null) {
            listener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onVideoClick() {
        MediationActionLog.getInstance().mediationActionLog(
                MediationActionLog.ACTION_MEDIATION_CLICK,
                AdSource.getAdSourceFlag(networkSourceName),
                placementId,
                sourceId,
                appId,
                bidRequestId,
                sessionId
        );

        if (listener != null) {
            listener.onRewardedVideoClick();
        }

        // The ids here come from the ad object, not the fields logged above, and these locals
        // shadow those fields.
        String placementId = ad.getPlacementId();
        String sourceId = ad.getSourceId();
        String appId = ad.getAppId();
        String sourceName = ad.getNetworkSourceName();
        // Counted per placement and network name, after the app's click callback has run.
        SdkLimitManager.getInstance().recordClick(placementId, sourceName);
        // 日志埋点
        FirebaseLog.getInstance().trackSDKClickEvent(placementId, sourceId, appId, sourceName);
    }

    @Override
    public void onVideoRewarded(String reward, String extra) {
        // The rewarded context is fetched from ContextProxy by key and cast. If it is missing, the
        // server callback is skipped, but the app is still rewarded.
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (rewardedContext != null) {
            // Only the extra string goes to the server callback; the reward string goes only to
            // the app below.
            rewardedContext.invokeServerCallback(extra);
        }

        if (listener != null) {
            listener.onRewardedVideoRewarded(reward);
        }
    }

    @Override
    public void onVideoClose() {
        // Unlike the interstitial close, closing a rewarded video does not change the placement's
        // frequency.
        if (listener != null) {
            listener.onRewardedVideoClose();
        }
    }
}
