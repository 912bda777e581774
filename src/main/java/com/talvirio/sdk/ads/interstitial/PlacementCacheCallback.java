/*
 * Finishes a video interstitial load once its files are cached. A "-1" result fails the load; any
 * other result updates placement state, tracks cache success, stops load retries and reports the
 * ad.
 */
package com.talvirio.sdk.ads.interstitial;

import com.talvirio.sdk.ads.cache.AdCallback;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.salog.AdEventReporter;

class PlacementCacheCallback implements AdCallback {
    final InterstitialContext context;
    final String placementId;
    final OnInterstitialLoadListener listener;
    final InterstitialAd ad;

    PlacementCacheCallback(InterstitialContext parent, String placementId, OnInterstitialLoadListener listener, InterstitialAd ad) {
        this.context = parent;
        this.placementId = placementId;
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void onResult(String result) {
        // Only the exact string "-1" is treated as a failed download.
        if (result.equals("-1")) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "failed");
            }

            return;
        }
        // Type 3 sets rewarded state 1 and type 1 sets video state 1; other types change no state
        // before success is reported.
        int placementType = AdPlacementManager.getInstance().getPlacementType(placementId);

        if (placementType == 3) {
            AdPlacementManager.getInstance().setRewardedState(placementId, 1);
        }

        if (placementType == 1) {
            AdPlacementManager.getInstance().setVideoState(placementId, 1);
        }

        AdEventReporter.getInstance().trackAdRequest(placementId, "cache_success");

        AdPlacementManager.getInstance().stopLoadAdRetry(placementId);

        if (listener != null) {
            listener.onInterstitialLoadSuccess(ad);
        }
    }
}
