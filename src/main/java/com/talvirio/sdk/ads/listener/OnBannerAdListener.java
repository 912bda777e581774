package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.BannerAd;

/**
 * Load and show callbacks of a banner ad.
 */
public interface OnBannerAdListener {
    void onAdLoaded(BannerAd bannerAd);

    void onAdError(int code, String msg);

    void onAdImpression();

    void onAdClick();
}
