/*
 * Turns the bid task's result into listener calls. A failed request passes its error number and
 * message straight through. A successful one counts as success only when the parsed bid holds a
 * top bid.
 */
package com.talvirio.sdk.ads.bid;

import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.entity.SDKBidResponseEntity;

class BidResponseCallback implements ResponseCallback<SDKBidResponseEntity> {

    final BidContext bidContext;
    final OnBidResponseListener listener;

    BidResponseCallback(BidContext bidContext, OnBidResponseListener listener) {
        this.bidContext = bidContext;
        this.listener = listener;
    }

    @Override
    public void onFailure(ResponseWrapper<SDKBidResponseEntity> wrapper) {
        // Every branch checks the listener first, so a null listener silently drops the outcome.
        if (listener != null) {
            listener.onFailed(null, wrapper.getErrNum(), wrapper.getMessage());
        }
    }

    @Override
    public void onSuccess(ResponseWrapper<SDKBidResponseEntity> wrapper) {
        SDKBidResponseEntity bidResult = wrapper.getData();
        if (bidResult != null) {
            // Keywords are parsed before the top-bid check, and only when data is present.
            bidResult.parseKeywords();

            if(bidResult.isContainTopBid()){
                if (listener != null) {
                    listener.onSuccess(bidResult);
                }
            }else{
                if (listener != null) {
                    // A reply without a top bid is reported the same way as one with no data: code
                    // 2 with "bid fail".
                    listener.onFailed(null, 2, "bid fail");
                }
            }
        } else if (listener != null) {
            listener.onFailed(null, 2, "bid fail");
        }
    }

}
