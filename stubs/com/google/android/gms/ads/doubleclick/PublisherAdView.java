// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), not served here: it fills no ad unless a test calls MobileAds.setStandInFill(true).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null or empty is accepted; the SDK throws IllegalArgumentException.
     */
    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
        if (adSizes != null && adSizes.length > 0) {
            setAdSize(adSizes[0]);
        }
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public void loadAd(PublisherAdRequest adRequest) {
        requestAd();
    }
}
