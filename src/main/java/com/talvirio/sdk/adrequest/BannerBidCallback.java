/*
 * Adapts a bid result into a banner load. However the bid ends, the stored placement, size,
 * source, cache listener and auto-refresh flag are handed with the bid entity to
 * AdCacheManager.loadBannerWithBid, so a banner load is attempted after every bid.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class BannerBidCallback implements OnBidResponseListener {
    final AdCacheManager manager;
    final String placement;
    final AdSize adSize;
    final String source;
    final OnAdCacheStartListener cacheListener;
    final boolean autoFresh;
    BannerBidCallback(AdCacheManager manager, String placement, AdSize adSize, String source, OnAdCacheStartListener cacheListener, boolean autoFresh) {
        this.manager = manager;
        this.placement = placement;
        this.adSize = adSize;
        this.source = source;
        this.cacheListener = cacheListener;
        this.autoFresh = autoFresh;
    }

    @Override
    public void onSuccess(SDKBidResponseEntity response) {
        manager.loadBannerWithBid(placement, adSize, source, response, cacheListener, autoFresh);
    }

    @Override
    public void onFailed(SDKBidResponseEntity errorBid, int errorCode, String message) {
        // A failed bid still starts the load, with the error entity in place of a response;
        // errorCode and message are dropped here.
        manager.loadBannerWithBid(placement, adSize, source, errorBid, cacheListener, autoFresh);
    }
}
