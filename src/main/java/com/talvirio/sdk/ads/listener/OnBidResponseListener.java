package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.entity.SDKBidResponseEntity;

/**
 * Result of a pre-bid request.
 */
public interface OnBidResponseListener {
    void onSuccess(SDKBidResponseEntity response);

    void onFailed(SDKBidResponseEntity response, int code, String msg);
}
