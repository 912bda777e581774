/*
 * Bid request callback for one placement that, on success or failure alike, passes the returned
 * bid response to AdCacheManager.loadInterstitialWithBid together with the stored request id,
 * cache listener and bidding flag.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

/**
 * 竞价请求结果
 */
class BidResponseListener implements OnBidResponseListener {
    final AdCacheManager manager;
    final String placementId;
    final String requestId;
    final OnAdCacheStartListener cacheListener;
    final boolean useBidding;

    BidResponseListener(AdCacheManager manager, String placementId, String requestId, OnAdCacheStartListener cacheListener, boolean useBidding) {
        this.manager = manager;
        this.placementId = placementId;
        this.requestId = requestId;
        this.cacheListener = cacheListener;
        this.useBidding = useBidding;
    }

    @Override
    public void onFailed(SDKBidResponseEntity bidResponseEntity, int errorCode, String errorMessage) {
        // The error code and message are dropped here; the manager gets the same arguments as on
        // success.
        manager.loadInterstitialWithBid(placementId, requestId, bidResponseEntity, cacheListener, useBidding);
    }

    @Override
    public void onSuccess(SDKBidResponseEntity bidResponseEntity) {
        manager.loadInterstitialWithBid(placementId, requestId, bidResponseEntity, cacheListener, useBidding);
    }
}
