/*
 * Sends interstitial ad requests for an InterstitialContext through the inherited ContextTask
 * execution.
 */
package com.talvirio.sdk.ads.interstitial;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.base.ContextTask;
import com.talvirio.sdk.entity.SDKInterstitialAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

public class InterstitialManager extends ContextTask<InterstitialContext> {
    public InterstitialManager(InterstitialContext context) {
        super(context);
    }

    public void requestAd(SDKRequestEntity requestEntity, ResponseCallback<SDKInterstitialAdResponseEntity> responseCallback) {

        // A new InterstitialRequest is created for each call, bound to this task's context; the
        // callback receives the parsed reply.
        execute(InterstitialRequest.create(context), requestEntity, responseCallback);

    }

}
