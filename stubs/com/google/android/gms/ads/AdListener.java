// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), not served here: it fills no ad unless a test calls MobileAds.setStandInFill(true).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
