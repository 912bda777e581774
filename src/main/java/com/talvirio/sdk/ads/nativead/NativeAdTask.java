/*
 * Network task for the native ad endpoint. buildRequest serializes the request entity's data to
 * JSON, and parseResponse decodes the reply into a KSResponseEntity through NativeAdResponseType.
 * NativeManager obtains instances through create, which binds the task to the native request URL
 * and the executor from ExecutorProvider.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.google.gson.Gson;

public class NativeAdTask extends NetworkTask<SDKRequestEntity, SDKNativeAdResponseEntity> {

    public NativeAdTask(BaseContext adContext, final String url) {
        super(adContext, url);
    }

    public static NativeAdTask create(BaseContext adContext) {
        // Each call builds a new task, so no request state is shared between loads.
        final NativeAdTask nativeAdTask = new NativeAdTask(adContext, ApiUrls.nativeRequestUrl);
        nativeAdTask.setExecutor(ExecutorProvider.getExecutor());
        return nativeAdTask;
    }

    @Override
    protected KSResponseEntity<SDKNativeAdResponseEntity> parseResponse(ResponseEntity<SDKNativeAdResponseEntity> response) {
        // A TypeToken subclass is needed because Gson cannot recover the generic argument from an
        // erased class.
        return response.parse(new NativeAdResponseType(this));
    }

    @Override
    protected String buildRequest(RequestEntity<SDKRequestEntity> requestEntity) {
        final SDKRequestEntity entity = requestEntity.getData();
       AdLogger.debug("NativeTaskVideo","makeRequestParams:::size:::"+ entity.getPlacementIds());
        // The entity built in NativeContext.loadNativeAd, including any width, height and geo set
        // there, becomes the request body as-is.
        return new Gson().toJson(entity);
    }
}
