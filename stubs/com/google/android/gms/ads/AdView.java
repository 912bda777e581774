// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), not served here: it fills no ad unless a test calls MobileAds.setStandInFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        requestAd();
    }
}
