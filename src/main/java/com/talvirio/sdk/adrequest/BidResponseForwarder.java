/*
 * Merges a bid result into a bid entity held from before the request and forwards that entity to
 * the wrapped listener, never the incoming one. On success it copies the top-bid flag, id,
 * keywords, seat bids and keyword map across. A null success result or a failure is reported as
 * onFailed on the same entity.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.entity.SDKBidResponseEntity;

class BidResponseForwarder implements OnBidResponseListener {
    final AdCacheManager manager;
    final SDKBidResponseEntity preBidEntity;
    final OnBidResponseListener listener;

    BidResponseForwarder(AdCacheManager manager, SDKBidResponseEntity bidEntity, OnBidResponseListener listener) {
        this.manager = manager;
        this.preBidEntity = bidEntity;
        this.listener = listener;
    }

    @Override
    public void onSuccess(SDKBidResponseEntity response) {
        // A null response counts as a failure with code -1; a non-null one needs preBidEntity to
        // be non-null.
        if (response != null) {
            preBidEntity.setContainTopBid(response.isContainTopBid());
            preBidEntity.setId(response.getId());
            preBidEntity.setKeywords(response.getKeywords());
            preBidEntity.setSeatbid(response.getSeatbid());
            preBidEntity.setKeywordsMap(response.getKeywordsMap());
            if (listener != null) {
                listener.onSuccess(preBidEntity);
            }
        } else {
            if (listener != null) {
                listener.onFailed(preBidEntity, -1, "bid fail");
            }
        }
    }

    @Override
    public void onFailed(SDKBidResponseEntity errorBid, int errorCode, String message) {
        if (listener != null) {
            listener.onFailed(preBidEntity, errorCode, message);
        }
    }
}
