/*
 * Network task that posts a popular-game request as JSON to the ranking list endpoint and parses
 * the JSON reply into a response entity. create builds the task identifier from the method, the
 * endpoint URL and a signed suffix, then attaches the shared executor from ExecutorProvider.
 * buildRequest and parseResponse are the hooks the NetworkTask base calls to turn the request into
 * a body and the body back into data.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.PopularGameRequestEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;
import com.talvirio.sdk.utils.url.UrlSigner;
import com.google.gson.Gson;

public class PopularGameTask extends NetworkTask<PopularGameRequestEntity, PopularGameResponseEntity> {

    public PopularGameTask(BaseContext context, String identifier) {
        super(context, identifier);
    }

    public static PopularGameTask create(BaseContext context) {
        // The launcher host is a setting ("ad.launcher.url"), so a run can point it at a local server.
        String url = System.getProperty("ad.launcher.url", "https://launcher.example/") + "external/advertisement/v4/ranking/list";
        PopularGameTask task = new PopularGameTask(context, "POST:" + url + UrlSigner.getUrlSuffix(context.getContext()));
        AdLogger.log("PopularGameTask","get url:" + "POST:" + url + UrlSigner.getUrlSuffix(context.getContext()));
        task.setExecutor(ExecutorProvider.getExecutor());
        return task;
    }

    @Override
    protected String buildRequest(RequestEntity<PopularGameRequestEntity> httpRequestWrapper) {
        PopularGameRequestEntity request = httpRequestWrapper.getData();

        // Gson serializes the entity's fields, so listTypes, imsi, page and size set by the
        // context become the JSON body.
        String strReq = new Gson().toJson(request);

        return strReq;
    }

    @Override
    protected KSResponseEntity<PopularGameResponseEntity> parseResponse(ResponseEntity<PopularGameResponseEntity> pair) {
        KSResponseEntity<PopularGameResponseEntity> response = new KSResponseEntity<>();

        try {
            String body = pair.getBody();

            // Gson returns null for a null or empty body rather than throwing, so response data
            // can be null without the catch running.
            PopularGameResponseEntity responseEntity = new Gson().fromJson(body, PopularGameResponseEntity.class);
            response.setResponseData(responseEntity);

        } catch (Exception e) {
            // Any read or parse exception returns null instead of a response entity holding null
            // data.
            response = null;
        }

        return response;
    }
}
