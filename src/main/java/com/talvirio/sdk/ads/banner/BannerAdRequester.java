/*
 * Hands a banner ad request and its callback to the inherited execute method. The task that
 * performs the request is built fresh from the shared banner context.
 */
package com.talvirio.sdk.ads.banner;

import com.talvirio.sdk.base.ContextTask;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

public class BannerAdRequester extends ContextTask<BannerContext> {
    public BannerAdRequester(BannerContext context) {
        super(context);
    }

    public void requestBannerAd(SDKRequestEntity requestEntity, ResponseCallback<SDKBannerAdResponseEntity> callback) {
        // A new BannerRequestTask is created on every call, so each request gets its own task
        // bound to the same context.
        execute(BannerRequestTask.create(context), requestEntity, callback);
    }

}
