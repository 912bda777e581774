/*
 * A network task for interstitial ads that sends the request entity as Gson JSON to the
 * interstitial URL and parses the reply into a KSResponseEntity through a type token.
 */
package com.talvirio.sdk.ads.interstitial;

import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKInterstitialAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.google.gson.Gson;

public class InterstitialRequest extends NetworkTask<SDKRequestEntity, SDKInterstitialAdResponseEntity> {
    public InterstitialRequest(BaseContext context, String path) {
        super(context, path);
   }


    public static InterstitialRequest create(BaseContext context) {
        InterstitialRequest createBannerRequest = new InterstitialRequest(context, ApiUrls.interstitialRequestUrl);
        // Each request gets its executor from ExecutorProvider.
        createBannerRequest.setExecutor(ExecutorProvider.getExecutor());

        return createBannerRequest;
    }


    @Override
    protected KSResponseEntity<SDKInterstitialAdResponseEntity> parseResponse(ResponseEntity<SDKInterstitialAdResponseEntity> result) {
        // The token carries the full generic type
        // KSResponseEntity<SDKInterstitialAdResponseEntity>, which Gson needs because type
        // arguments are erased at runtime.
        return result.parse(new ResponseTypeToken(this));
    }


    @Override
    protected String buildRequest(RequestEntity<SDKRequestEntity> request) {
        // Only the payload inside the request wrapper is serialized.
        SDKRequestEntity entity = request.getData();

        Gson gson = new Gson();
        return gson.toJson(entity);
    }


}
