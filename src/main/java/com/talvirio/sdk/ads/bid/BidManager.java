/*
 * Sends bid requests through the execute method it inherits from ContextTask. It builds a fresh
 * request on each call so the bid type can differ from call to call.
 */
package com.talvirio.sdk.ads.bid;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.base.ContextTask;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

public class BidManager extends ContextTask<BidContext> {
    public BidManager(BidContext context) {
        super(context);
    }

    public void requestBid(int bidType, SDKRequestEntity requestEntity,
                                  ResponseCallback<SDKBidResponseEntity> callback) {
        // The request is created per call because its endpoint depends on this call's bid type.
        NetworkTask<SDKRequestEntity, SDKBidResponseEntity> request =
                BidRequest.createForAdType(context, bidType);
        execute(request, requestEntity, callback);
    }
}
