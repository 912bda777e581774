/*
 * Response callback for SDKResponseEntity results that holds a RewardedContext and drops both the
 * success and the failure wrapper, so a request can run when its answer needs no handling.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.entity.SDKResponseEntity;

class EmptyResponseCallback implements ResponseCallback<SDKResponseEntity> {
    final RewardedContext rewardedContext;
    EmptyResponseCallback(final RewardedContext rewardedContext) {
        this.rewardedContext =rewardedContext;
    }

    @Override
    public void onSuccess(ResponseWrapper<SDKResponseEntity> sdkResponseEntityResponseWrapper) {

    }

    @Override
    public void onFailure(ResponseWrapper<SDKResponseEntity> sdkResponseEntityResponseWrapper) {

    }
}
