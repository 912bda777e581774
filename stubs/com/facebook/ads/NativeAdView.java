// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not served here: it fills no ad unless a test calls AdSettings.setStandInFill(true).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    public enum Type {
        HEIGHT_300, HEIGHT_400
    }

    /**
     * Returns an empty FrameLayout, unlike the SDK, which renders the ad.
     */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new FrameLayout(context);
    }
}
