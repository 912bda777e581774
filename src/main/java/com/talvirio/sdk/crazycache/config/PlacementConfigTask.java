/*
 * Network task that posts an SDKConfigRequestEntity to the mediation config URL and parses the
 * reply into a PlacementEntity. create fixes the URL and executor, buildRequest turns the request
 * data into JSON, and parseResponse reads the body through ConfigResponseType.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.google.gson.Gson;

public class PlacementConfigTask extends NetworkTask<SDKConfigRequestEntity, PlacementEntity> {
    public PlacementConfigTask(BaseContext context, String apiUrl) {
        super(context, apiUrl);
    }

    public static PlacementConfigTask create(BaseContext context) {
        PlacementConfigTask placementConfigTask = new PlacementConfigTask(context, ApiUrls.mediationConfigUrl);
        // Each created task is given the executor from ExecutorProvider.
        placementConfigTask.setExecutor(ExecutorProvider.getExecutor());
        return placementConfigTask;
    }

    @Override
    protected KSResponseEntity<PlacementEntity> parseResponse(ResponseEntity<PlacementEntity> responseEntity) {
        return responseEntity.parse(new ConfigResponseType(this));
    }

    @Override
    protected String buildRequest(RequestEntity<SDKConfigRequestEntity> requestEntity) {
        SDKConfigRequestEntity entity = requestEntity.getData();
        // A new Gson instance is created per call; null data serializes as the JSON text null.
        return new Gson().toJson(entity);
    }
}
