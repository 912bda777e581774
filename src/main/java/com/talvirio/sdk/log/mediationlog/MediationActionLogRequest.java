/*
 * Network task that sends one mediation action log entity. create appends the action code as a
 * query parameter to the configured log URL (code 3002 gives the base URL followed by
 * ?actionType=3002) and assigns the executor from ExecutorProvider. buildRequest serializes only
 * the wrapped entity to JSON. parseResponse reads the reply as a KSResponseEntity of
 * SDKResponseEntity through a Gson TypeToken, which keeps the generic type that erasure would
 * otherwise lose.
 */
package com.talvirio.sdk.log.mediationlog;

import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.core.util.JsonUtils;
import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.setting.url.ApiUrls;

public class MediationActionLogRequest extends NetworkTask<SDKMediationActionLogRequestEntity, SDKResponseEntity> {


    public MediationActionLogRequest(BaseContext context, String url) {
        super(context, url);
    }


    public static MediationActionLogRequest create(BaseContext context, int actionType) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ApiUrls.mediationActionLogUrl);
        stringBuilder.append("?actionType=" + actionType);

        MediationActionLogRequest request = new MediationActionLogRequest(context, stringBuilder.toString());

        request.setExecutor(ExecutorProvider.getExecutor());

        return request;
    }


    @Override
    protected KSResponseEntity<SDKResponseEntity> parseResponse(ResponseEntity<SDKResponseEntity> data) {
        return data.parse(new TypeToken<KSResponseEntity<SDKResponseEntity>>() {
        });
    }

    @Override
    protected String buildRequest(RequestEntity<SDKMediationActionLogRequestEntity> data) {
        return JsonUtils.toJson(data.getData());
    }
}
