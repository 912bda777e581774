package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.InterstitialAd;

/**
 * Result of loading an interstitial ad.
 */
public interface OnInterstitialLoadListener {
    void onInterstitialLoadSuccess(InterstitialAd ad);

    void onInterstitialLoadFailed(int code, String msg);
}
