/*
 * Stands between a mediation adapter and the app's interstitial listener, turning each adapter
 * callback into SDK bookkeeping plus a forwarded call. Impressions and clicks go to the mediation
 * action log with the ids captured when the show began. Clicks also count toward SDK click limits
 * and are sent to analytics, and a close raises the placement's show frequency. The SDK
 * bookkeeping runs even when the app supplied no listener; only the forwarding is skipped.
 */
package com.talvirio.sdk.adrequest;

import android.content.Context;

import com.talvirio.sdk.SdkLimitManager;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;

/**
 * One instance is built per show call, so its fields hold the context of that single display.
 */
class InterstitialShowProxy implements OnInterstitialShowListener {
    final String placementId;
    final String sourceId;
    final String appId;
    final String networkSourceName;
    final String bidRequestId;
    final String sessionId;
    /**
     * May be null when neither the caller nor setListener supplied one; every forward checks for
     * this.
     */
    final com.talvirio.sdk.export.listener.OnInterstitialShowListener listener;
    final InterstitialAd ad;
    final AdShowManager manager;

    InterstitialShowProxy(AdShowManager manager,
                          String networkSourceName,
                          String placementId,
                          String sourceId,
                          String appId,
                          String bidRequestId,
                          String sessionId,
                          com.talvirio.sdk.export.listener.OnInterstitialShowListener listener,
                          InterstitialAd ad) {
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
     * The impression is written to the mediation log before the caller hears of it, so a throwing
     * listener cannot drop the log entry.
     */
    @Override
    public void onInterstitialImpression() {
        //log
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
            listener.onInterstitialImpression();
        }
    }

    /**
     * Logs the click to the mediation log first, then forwards it, then records it for click
     * counting and analytics.
     */
    @Override
    public void onInterstitialClick() {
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
            listener.onInterstitialClick();
        }

        // Click limits and analytics read ids from the ad itself; these locals shadow the fields
        // captured at construction.
        String placementId = ad.getPlacementId();
        String sourceId = ad.getSourceId();
        String appId = ad.getAppId();

        String sourceName = ad.getNetworkSourceName();
        // Counted per placement and network name, after the app has already been told of the
        // click.
        SdkLimitManager.getInstance().recordClick(placementId, sourceName);

        //log
        FirebaseLog.getInstance().trackSDKClickEvent(placementId, sourceId, appId, sourceName);
    }

    @Override
    public void onInterstitialClose() {
        // The frequency is raised only when a default context exists, and the cast requires that
        // context to be a MainContext.
        MainContext defaultProxy = (MainContext) ContextProxy.getDefaultContext();
        if (defaultProxy != null) {
            Context applicationContext = defaultProxy.getContext();
            // This runs before the close is forwarded, so the app's close handler already sees the
            // raised frequency.
            AdPlacementManager.getInstance().increaseFrequency(applicationContext, placementId);
        }

        if (listener != null) {
            listener.onInterstitialClose();
        }
    }

    @Override
    public void onInterstitialError(int code, String error) {
        // Errors are passed through unchanged, with no log entry and no frequency change.
        if (listener != null) {
            listener.onInterstitialError(code, error);
        }
    }
}
