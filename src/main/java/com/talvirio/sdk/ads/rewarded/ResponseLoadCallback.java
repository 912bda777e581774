/*
 * Relays the outcome of one video-ad network request to RewardedAgent, carrying the placement id
 * and two flags fixed when the request was made. onFailure passes the error number and message
 * together with notifyOnFailure. onSuccess passes the response data with both flags.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;

class ResponseLoadCallback implements ResponseCallback<SDKVideoAdResponseEntity> {

    final RewardedAgent loader;
    final String placementId;

    final boolean notifyOnFailure;

    /**
     * Sent only on the success path, where RewardedAgent decides what to do with the data.
     */
    final boolean cacheOnly;


    ResponseLoadCallback(RewardedAgent loader, String placementId, boolean notifyOnFailure, boolean cacheOnly){
        this.loader = loader;
        this.placementId = placementId;

        this.notifyOnFailure = notifyOnFailure;
        this.cacheOnly = cacheOnly;
    }

    @Override
    public void onFailure(ResponseWrapper<SDKVideoAdResponseEntity> errorResp) {

        loader.onAdLoadFailed(placementId,errorResp.getErrNum(),errorResp.getMessage(),notifyOnFailure);

    }

    @Override
    public void onSuccess(ResponseWrapper<SDKVideoAdResponseEntity> sdkVideoAdResponseEntityResponseWrapper) {
        loader.onAdLoadSuccess(placementId,sdkVideoAdResponseEntityResponseWrapper.getData(),notifyOnFailure,cacheOnly);
    }


}
