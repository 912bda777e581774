/*
 * Wraps a caller's interstitial show listener for a mediated ad. Each event is logged with the
 * placement, then passed on to the callback when one was given. Clicks and impressions are also
 * reported to FirebaseLog with the ad's source id. A close or an error starts a new load for the
 * same source and placement through AdCacheManager.loadRewardedVideo, the call cacheInterstitial
 * in MediationManager uses for these sources.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.other.FirebaseLog;

class MediationInterstitialListener implements OnInterstitialShowListener {
    final AdCacheManager manager;
    final String placement;
    final InterstitialAd ad;
    final com.talvirio.sdk.export.listener.OnInterstitialShowListener callback;
    final String source;
    MediationInterstitialListener(AdCacheManager manager, String placementId, InterstitialAd ad, com.talvirio.sdk.export.listener.OnInterstitialShowListener callback, String source) {
        this.manager = manager;
        this.placement = placementId;
        this.ad = ad;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public void onInterstitialClick() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation interstitial click");
        // ad must be non-null by the time a click or impression arrives, since its source id is
        // read here without a check.
        FirebaseLog.getInstance().trackThirdMediationClick(placement, ad.getSourceId());
        if (callback != null) {
            callback.onInterstitialClick();
        }
    }

    @Override
    public void onInterstitialClose() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation interstitial close");
        if (callback != null) {
            callback.onInterstitialClose();
        }
        // Runs after the callback and with no cache listener, so the refill's outcome is not
        // reported to anyone.
        manager.loadRewardedVideo(source, placement, null);
    }

    @Override
    public void onInterstitialError(int code, String msg) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation interstitial error"
                + ",code:" + code + ",message:" + msg);
        if (callback != null) {
            callback.onInterstitialError(code, msg);
        }
        manager.loadRewardedVideo(source, placement, null);
    }

    @Override
    public void onInterstitialImpression() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation interstitial impression");
        FirebaseLog.getInstance().trackThirdMediationShow(placement, ad.getSourceId());
        if (callback != null) {
            callback.onInterstitialImpression();
        }
    }
}
