package com.talvirio.sdk.ads.bid;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.core.manager.BaseManager;
import com.talvirio.sdk.core.request.BaseRequest;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

/**
 * Builds a bid request for the ad type and hands it to the base manager to send.
 */
public class BidManager extends BaseManager<BidContext> {
    public BidManager(BidContext context) {
        super(context);
    }

    public void requestBid(int bidType, SDKRequestEntity requestEntity,
                                  ResponseCallback<SDKBidResponseEntity> callback) {
        // A new request object is created for every call.
        BaseRequest<SDKRequestEntity, SDKBidResponseEntity> request =
                BidRequest.createForAdType(context, bidType);
        sendRequest(request, requestEntity, callback);
    }
}
