/*
 * Network task for one bid. A factory picks the endpoint by ad type, the request entity is sent as
 * JSON, and the reply body is parsed into a bid response wrapped with error number 0. If parsing
 * throws, the stack trace is printed and null is returned instead of a response.
 */
package com.talvirio.sdk.ads.bid;

import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.util.JsonUtils;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.google.gson.Gson;

public class BidRequest extends NetworkTask<SDKRequestEntity, SDKBidResponseEntity> {


    public BidRequest(BaseContext context, String settingType) {
        super(context, settingType);
    }

    /**
     * 创建request
     * @param bidAdType 1:Banner 2:video 3:interstitial
     */
    public static BidRequest createForAdType(BaseContext context, int bidAdType) {
        String settingType = null;
        // Only 1, 2 and 3 map to an endpoint; any other value leaves settingType null, and the
        // request is still constructed with it.
        switch(bidAdType){
            case 1:
                settingType = ApiUrls.prebidBannerUrl;
                break;
            case 2:
                settingType = ApiUrls.prebidVideoUrl;
                break;
            case 3:
                settingType = ApiUrls.prebidInterstitialUrl;
                break;
        }

        BidRequest request = new BidRequest(context, settingType);
        // Every request built here gets its executor from ExecutorProvider before it is returned.
        request.setExecutor(ExecutorProvider.getExecutor());
        return request;
    }

    @Override
    protected String buildRequest(RequestEntity<SDKRequestEntity> requestEntity) {
        SDKRequestEntity request = requestEntity.getData();
        Gson gson = new Gson();
        // The whole request entity, with the size, keys and location set by BidContext, is
        // serialised by Gson into the request body.
        return gson.toJson(request);
    }

    @Override
    protected KSResponseEntity<SDKBidResponseEntity> parseResponse(ResponseEntity<SDKBidResponseEntity> data) {
        try {
            SDKBidResponseEntity sdkRespModel = JsonUtils.fromJson(data.getBody(), SDKBidResponseEntity.class);
            KSResponseEntity model = new KSResponseEntity();
            // Error number 0 is set for every body that parses without an exception.
            model.setErrNum(0);
            model.setResponseData(sdkRespModel);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
