/*
 * Turns the banner network reply into listener events. A failure or an empty reply becomes
 * onAdError with code -1. A reply carrying a banner is tagged with its source and placement,
 * stored in AdPlacementManager and logged as a successful request, then passed to onAdLoaded.
 */
package com.talvirio.sdk.ads.banner;

import android.graphics.Rect;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.salog.AdEventReporter;

class BannerResponseCallback implements ResponseCallback<SDKBannerAdResponseEntity> {
    final BannerAgent agent;

    BannerResponseCallback(BannerAgent agent) {
        this.agent = agent;
    }
    @Override
    public void onFailure(ResponseWrapper<SDKBannerAdResponseEntity> result) {
        // Every transport or parse failure maps to the same -1 "request error"; the wrapper's
        // contents are not inspected.
        if (agent.listener != null)
            agent.listener.onAdError(-1, "request error");
    }

    @Override
    public void onSuccess(ResponseWrapper<SDKBannerAdResponseEntity> result) {
        Rect rect = new Rect();
        AdLogger.log(BannerAgent.getTag(), "bannerView getdata show???" + agent.bannerView.isShown() + agent.bannerView.getGlobalVisibleRect(rect));
        if (result != null) {
            SDKBannerAdResponseEntity sdkBannerAdResponseEntity = result.getData();
            // convertToBannerAd yields null both when the data is null and when it has no banner
            // part. Both cases report "no fill", the same as a null wrapper below.
            final BannerAd bannerAd = agent.convertToBannerAd(sdkBannerAdResponseEntity);

            if (bannerAd == null) {
                if (agent.listener != null)
                    agent.listener.onAdError(-1, "no fill");
                return;
            }

            if (bannerAd != null) {
                bannerAd.setNetworkSourceName("Acmeads");
                bannerAd.setSourceType("Acmeads");
                bannerAd.setPlacementId(agent.placementId);
                // The ad is saved under its placement id before the listener is told, so the
                // stored ad is already in place when onAdLoaded runs.
                AdPlacementManager.getInstance().saveBannerAd(agent.placementId, bannerAd);
                AdEventReporter.getInstance().trackAdRequest(agent.placementId, "success");
                if (agent.listener != null)
                    agent.listener.onAdLoaded(bannerAd);
            }
        } else {
            if (agent.listener != null)
                agent.listener.onAdError(-1, "no fill");
        }

    }
}
