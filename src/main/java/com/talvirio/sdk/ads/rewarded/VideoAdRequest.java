package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.http.wrapper.RawResponse;
import com.talvirio.sdk.core.http.wrapper.RequestWrapper;
import com.talvirio.sdk.core.util.RequestOptions;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.talvirio.sdk.net.request.BaseRequest;
import com.talvirio.sdk.setting.config.ApiConfig;
import com.google.gson.Gson;

/**
 * Posts the request entity as JSON to the video ad endpoint with default request options.
 */
public class VideoAdRequest extends BaseRequest<SDKRequestEntity, SDKVideoAdResponseEntity> {

    public VideoAdRequest(BaseContext baseContext, String requestUrl) {
        super(baseContext, requestUrl);
    }

    public static VideoAdRequest create(BaseContext baseContext) {
        VideoAdRequest request = new VideoAdRequest(baseContext, ApiConfig.VIDEO_AD_URL);
        request.setRequestOptions(RequestOptions.getDefault());
        return request;
    }

    @Override
    protected KSResponseEntity<SDKVideoAdResponseEntity> parseResponse(RawResponse<SDKVideoAdResponseEntity> ksResponse) {
        // The type token keeps the nested generic type, so the data field is parsed as a video ad
        // response.
        return ksResponse.parse(new VideoAdResponseTypeToken(this));
    }

    @Override
    protected String buildRequestBody(RequestWrapper<SDKRequestEntity> ksRequestEntityWrapper) {
        SDKRequestEntity sdkVideoRequest = ksRequestEntityWrapper.getEntity();
        // The whole request entity is serialized by Gson, so every non-transient field ends up in
        // the body.
        return new Gson().toJson(sdkVideoRequest);
    }
}
