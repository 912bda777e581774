/*
 * Handles a tap on the rewarded ad's bottom banner: it records the click, reports a banner_click
 * event for the ad's placement, then asks the click handler to open the ad.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.view.View;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.salog.AdEventReporter;

class BannerClickListener implements View.OnClickListener {
    final AdContainerActivity activity;
    final VideoAd ad;

    BannerClickListener(AdContainerActivity activity, VideoAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        Noxmobi.getInstance().adClick(ad);
        AdEventReporter.getInstance().trackVideoEvent(ad.getPlacementId(), "banner_click");
        // The outcome comes back through OpenListenerAdapter to the activity's openListener; the
        // click is already counted even if opening fails.
        AdClickHandler.handleClick(activity, ad, new OpenListenerAdapter(this));
    }
}
