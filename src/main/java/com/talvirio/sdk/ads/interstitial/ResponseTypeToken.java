/*
 * A Gson TypeToken for KSResponseEntity<SDKInterstitialAdResponseEntity>, subclassed so the
 * generic type survives erasure; the owner field only keeps the request that created it.
 */
package com.talvirio.sdk.ads.interstitial;

import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKInterstitialAdResponseEntity;
import com.google.gson.reflect.TypeToken;

class ResponseTypeToken extends TypeToken<KSResponseEntity<SDKInterstitialAdResponseEntity>> {

    final InterstitialRequest owner;

    ResponseTypeToken(InterstitialRequest interstitialRequest) {
        super();

        owner = interstitialRequest;
    }
}
