/*
 * Response callback for mediation action log requests. It keeps its MediationActionLogContext, but
 * both handlers are empty, so neither success nor failure changes anything after a request
 * finishes.
 */
package com.talvirio.sdk.log.mediationlog;

import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;

class MediationLogCallback implements ResponseCallback<SDKResponseEntity> {

    final MediationActionLogContext context;

    MediationLogCallback(MediationActionLogContext context) {
        this.context = context;
    }

    @Override
    public void onSuccess(ResponseWrapper<SDKResponseEntity> responseWrapper) {

    }

    @Override
    public void onFailure(ResponseWrapper<SDKResponseEntity> failcause) {

    }

}
