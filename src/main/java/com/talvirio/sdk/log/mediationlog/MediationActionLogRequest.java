package com.talvirio.sdk.log.mediationlog;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.net.request.BaseRequest;
import com.talvirio.sdk.net.request.data.RequestData;
import com.talvirio.sdk.net.request.data.ResponseData;
import com.talvirio.sdk.net.util.JsonUtils;
import com.talvirio.sdk.net.util.RequestOptions;
import com.talvirio.sdk.setting.AdSettingConfig;

public class MediationActionLogRequest extends BaseRequest<SDKMediationActionLogRequestEntity, SDKResponseEntity> {


    public MediationActionLogRequest(BaseContext context, String url) {
        super(context, url);
    }


    /**
     * The action type is appended as a query string, for example 3002 gives
     * "<base>?actionType=3002"; this assumes the base URL has no query of its own.
     */
    public static MediationActionLogRequest create(BaseContext context, int actionType) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AdSettingConfig.ActionLogUrl.URL_SDK_MEDIATION_ACTION_LOG);
        stringBuilder.append("?actionType=" + actionType);

        MediationActionLogRequest request = new MediationActionLogRequest(context, stringBuilder.toString());

        request.setOptions(RequestOptions.defaults());

        return request;
    }


    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseData<SDKResponseEntity> data) {
        // Always returns null, so nothing is taken from the response.
        return null;
    }

    @Override
    protected String buildRequestBody(RequestData<SDKMediationActionLogRequestEntity> data) {
        // The body is the request entity serialized to JSON.
        return JsonUtils.toJson(data.getData());
    }
}
