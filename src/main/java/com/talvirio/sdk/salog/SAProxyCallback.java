/*
 * Response callback handed to each SA log request; both the success and failure handlers are
 * empty, so the outcome of an analytics send is discarded and failed events are not retried.
 */
package com.talvirio.sdk.salog;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.entity.SDKResponseEntity;

class SAProxyCallback implements ResponseCallback<SDKResponseEntity> {

    final SAProxyContext proxyContext;

    SAProxyCallback(SAProxyContext proxyContext) {
        this.proxyContext = proxyContext;
    }

    @Override
    public void onFailure(ResponseWrapper<SDKResponseEntity> responseWrapper) {

    }

    @Override
    public void onSuccess(ResponseWrapper<SDKResponseEntity> responseWrapper) {

    }
}
