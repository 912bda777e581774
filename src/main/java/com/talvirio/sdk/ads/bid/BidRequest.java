package com.talvirio.sdk.ads.bid;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.request.BaseRequest;
import com.talvirio.sdk.core.request.data.RawResponse;
import com.talvirio.sdk.core.request.data.RequestData;
import com.talvirio.sdk.core.util.JsonUtils;
import com.talvirio.sdk.core.util.RequestConfigs;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.setting.config.SettingConfig;
import com.google.gson.Gson;

/**
 * Sends the request entity as JSON and wraps the parsed bid reply with error number 0.
 */
public class BidRequest extends BaseRequest<SDKRequestEntity, SDKBidResponseEntity> {


    public BidRequest(BaseContext context, String settingType) {
        super(context, settingType);
    }

    /**
     * 创建request
     * @param bidAdType 1:Banner 2:video 3:interstitial
     */
    public static BidRequest createForAdType(BaseContext context, int bidAdType) {
        // Maps types 1, 2 and 3 to their setting types; any other value leaves the setting type
        // null.
        String settingType = null;
        switch(bidAdType){
            case 1:
                settingType = SettingConfig.BID_BANNER;
                break;
            case 2:
                settingType = SettingConfig.BID_VIDEO;
                break;
            case 3:
                settingType = SettingConfig.BID_INTERSTITIAL;
                break;
        }

        BidRequest request = new BidRequest(context, settingType);
        // Every bid request uses the default request config.
        request.setConfig(RequestConfigs.defaultConfig());
        return request;
    }

    @Override
    protected String buildRequestBody(RequestData<SDKRequestEntity> requestEntity) {
        SDKRequestEntity request = requestEntity.getData();
        // The whole request entity is serialized as it stands, including fields never set.
        Gson gson = new Gson();
        return gson.toJson(request);
    }

    @Override
    protected KSResponseEntity<SDKBidResponseEntity> parseResponse(RawResponse<SDKBidResponseEntity> data) {
        // A body that fails to parse is logged and yields null instead of throwing.
        try {
            SDKBidResponseEntity sdkRespModel = JsonUtils.fromJson(data.getBody(), SDKBidResponseEntity.class);
            KSResponseEntity model = new KSResponseEntity();
            // Error number 0 is set whenever parsing returns, even if the parsed entity is null.
            model.setErrNum(0);
            model.setResponseData(sdkRespModel);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
