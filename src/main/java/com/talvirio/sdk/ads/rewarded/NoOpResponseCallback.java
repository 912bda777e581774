/*
 * Response callback for SDKResponseEntity results tied to a RewardedContext; neither the success
 * nor the failure wrapper is read, so whatever the request returns ends here with no effect on the
 * context.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.entity.SDKResponseEntity;

class NoOpResponseCallback implements ResponseCallback<SDKResponseEntity> {
   final RewardedContext rewardedContext;
    NoOpResponseCallback(final RewardedContext rewardedContext) {
        this.rewardedContext =rewardedContext;
    }

    @Override
    public void onSuccess(ResponseWrapper<SDKResponseEntity> ksResponseEntityResponseWrapper) {
    }

    @Override
    public void onFailure(ResponseWrapper<SDKResponseEntity> ksResponseEntityResponseWrapper) {

    }
}
