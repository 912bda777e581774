/*
 * Network task for banner requests. create binds it to the banner endpoint and the shared
 * executor. buildRequest turns the SDKRequestEntity into a JSON body, and parseResponse decodes
 * the reply as a KSResponseEntity of SDKBannerAdResponseEntity.
 */
package com.talvirio.sdk.ads.banner;

import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.google.gson.Gson;

public class BannerRequestTask extends NetworkTask<SDKRequestEntity,SDKBannerAdResponseEntity> {
    public BannerRequestTask(BaseContext parent, String url) {
        super(parent, url);
    }

    /**
     * BannerAdRequester calls this once per request; the executor always comes from
     * ExecutorProvider.
     */
    public static BannerRequestTask create(BaseContext context) {
        BannerRequestTask bannerRequestTask = new BannerRequestTask(context, ApiUrls.bannerRequestUrl);
        bannerRequestTask.setExecutor(ExecutorProvider.getExecutor());
        return bannerRequestTask;
    }

    @Override
    protected KSResponseEntity<SDKBannerAdResponseEntity> parseResponse(ResponseEntity<SDKBannerAdResponseEntity> responseEntity) {

        // BannerResponseType carries the full generic type
        // KSResponseEntity<SDKBannerAdResponseEntity>. A plain Class object could not carry it
        // because of type erasure.
        return responseEntity.parse(new BannerResponseType(this));
    }

    @Override
    protected String buildRequest(RequestEntity<SDKRequestEntity> requestEntity) {
        SDKRequestEntity request = requestEntity.getData();
        // The body is the whole request object in JSON. The logged string is built by the same
        // serialization, so it matches what is sent.
        Gson gson = new Gson();
        AdLogger.log("BannerTask", "makeRequestParams:::" + gson.toJson(request));
        AdLogger.log("BannerTask", "makeRequestParams:::size:::" + request.getPlacementIds());
        String result = gson.toJson(request);
        return result;
    }
}
