package com.talvirio.sdk.ads.interstitial;

import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.entity.SDKInterstitialAdResponseEntity;

/**
 * Carries a placement id and load listener from loadInterstitialAd to the reply. Success data goes
 * to InterstitialContext.onAdLoadSuccess, and failures go straight to the listener.
 */
class InterstitialLoadCallback implements ResponseCallback<SDKInterstitialAdResponseEntity> {


    final String placementId;
    final OnInterstitialLoadListener listener;
    final InterstitialContext context;

    InterstitialLoadCallback(InterstitialContext parent, String placementId, OnInterstitialLoadListener listener) {
        this.context = parent;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public void onFailure(ResponseWrapper<SDKInterstitialAdResponseEntity> response) {
        if (listener != null) {
            // Defaults -1 and "load failed" apply to a null response; the finally block reports to
            // the listener even if reading the response throws, using whatever values were read
            // before that.
            int errNum = -1;
            String message = "load failed";
            try {
                if (response != null) {
                    errNum = response.getErrNum();
                    message = response.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                listener.onInterstitialLoadFailed(errNum, message);
            }
        }
    }

    @Override
    public void onSuccess(ResponseWrapper<SDKInterstitialAdResponseEntity> response) {
        // Passes the payload even when null; onAdLoadSuccess turns a null payload into a failure.
        context.onAdLoadSuccess(placementId, response.getData(), listener);
    }
}
