/*
 * Each loadBannerAd call builds a new BannerAgent and configures it. The agent starts loading,
 * then is stored in BannerShowTracker under its placement id.
 */
package com.talvirio.sdk.ads.banner;

import android.content.Context;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.export.entity.AdSize;

/**
 * 以placementId为key缓存BannerAgent，并根据刷新频率进行定时刷新
 */
public class BannerContext extends BaseContext {
    public BannerContext(BaseContext parent, Context context) {
        super(parent, context);
    }

    public void loadBannerAd(final AdSize size, final String placementId, final NoxBannerView bannerView, final OnBannerAdListener listener) {
        AdLogger.log("BannerContext", "loadBannerAd");
        // The parent context supplies the app info and geo for the request, while this context
        // runs the network requests through the agent's requester.
        BannerAgent bannerAgent = new BannerAgent(parentContext, this);
        bannerAgent.setAdSize(size);
        bannerAgent.setPlacementId(placementId);
        bannerAgent.setBannerView(bannerView);
        bannerAgent.setListener(listener);
        bannerAgent.loadBanner();
        // Registration happens after loadBanner and replaces any earlier agent stored for the same
        // placement id. Refresh tasks look the agent up here by id.
        BannerShowTracker.getInstance().putAgent(placementId,bannerAgent);
    }
}
