// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not served here: it fills no ad unless a test calls AdSettings.setStandInFill(true).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * adIconView is ignored here; the SDK shows the ad's icon in it.
     */
    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
        register(view, clickableViews);
    }
}
