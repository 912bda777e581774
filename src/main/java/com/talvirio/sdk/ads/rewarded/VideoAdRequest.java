/*
 * Network task for a rewarded video ad request. create binds it to the video request URL and a
 * shared executor, buildRequest turns the request entity into JSON, and parseResponse reads the
 * reply into KSResponseEntity<SDKVideoAdResponseEntity>.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.google.gson.Gson;

public class VideoAdRequest extends NetworkTask<SDKRequestEntity, SDKVideoAdResponseEntity> {

    public VideoAdRequest(BaseContext baseContext, String requestUrl) {
        super(baseContext, requestUrl);
    }

    public static VideoAdRequest create(BaseContext baseContext) {
        VideoAdRequest request = new VideoAdRequest(baseContext, ApiUrls.videoRequestUrl);
        // The executor comes from ExecutorProvider rather than being created per request.
        request.setExecutor(ExecutorProvider.getExecutor());
        return request;
    }

    @Override
    protected KSResponseEntity<SDKVideoAdResponseEntity> parseResponse(ResponseEntity<SDKVideoAdResponseEntity> ksResponse) {
        // The type token keeps the generic response type that Java erasure would otherwise lose,
        // so parsing can build the nested SDKVideoAdResponseEntity.
        return ksResponse.parse(new VideoAdResponseTypeToken(this));
    }

    @Override
    protected String buildRequest(RequestEntity<SDKRequestEntity> ksRequestEntityWrapper) {
        SDKRequestEntity sdkVideoRequest = ksRequestEntityWrapper.getData();
        // A fresh Gson instance with default settings serializes the request entity's non-null
        // fields.
        return new Gson().toJson(sdkVideoRequest);
    }
}
