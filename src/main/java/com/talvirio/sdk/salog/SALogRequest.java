/*
 * Network task that sends one analytics log entity to the SA log endpoint as JSON and parses the
 * reply as a KSResponseEntity wrapping SDKResponseEntity; SAProxyManager creates one per event
 * through create.
 */
package com.talvirio.sdk.salog;

import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.core.util.JsonUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.entity.SDKSALogRequestEntity;
import com.talvirio.sdk.setting.url.ApiUrls;

public class SALogRequest extends NetworkTask<SDKSALogRequestEntity, SDKResponseEntity> {

    public SALogRequest(BaseContext context, String baseUrl) {
        super(context, baseUrl);
    }

    public static SALogRequest create(BaseContext context){
        String gaagUrl = ApiUrls.saLogUrl;

        SALogRequest request = new SALogRequest(context,gaagUrl);

        request.setTag(request.taskId);
        return request;
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseEntity<SDKResponseEntity> responseWrapperResponseWrapper) {
        // The anonymous TypeToken subclass keeps the full generic type at run time, which a plain
        // class literal loses to erasure.
        return responseWrapperResponseWrapper.parse(new TypeToken<KSResponseEntity<SDKResponseEntity>>() {
        });
    }

    @Override
    protected String buildRequest(RequestEntity<SDKSALogRequestEntity> requestRequestEntity) {
        // Only the payload object is serialized; the request wrapper around it is not part of the
        // body.
        return JsonUtils.toJson(requestRequestEntity.getData());
    }

}
