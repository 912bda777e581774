/*
 * Network task for the rewarded callback endpoint. create binds it to that URL and the shared
 * executor, and buildRequest sends the SDKCallBackRequestEntity as JSON made with Gson.
 */
package com.talvirio.sdk.ads.callback;

import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.google.gson.Gson;

public class CallbackTask extends NetworkTask<SDKCallBackRequestEntity, SDKResponseEntity> {
    public CallbackTask(BaseContext parent, String url) {
        super(parent, url);
    }

    public static CallbackTask create(BaseContext context) {
        CallbackTask task = new CallbackTask(context, ApiUrls.rewardedCallbackUrl);
        task.setExecutor(ExecutorProvider.getExecutor());
        return task;
    }

    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseEntity<SDKResponseEntity> responseEntity) {
        // No reply body is decoded here; this task produces a null entity whatever the server
        // returns.
        return null;
    }

    @Override
    protected String buildRequest(RequestEntity<SDKCallBackRequestEntity> requestEntity) {
        SDKCallBackRequestEntity entity = requestEntity.getData();
        Gson gson = new Gson();
        // The whole callback entity is serialized as is; no fields are added or changed before
        // sending.
        String result = gson.toJson(entity);
        return result;
    }
}
