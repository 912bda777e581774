/*
 * A cache callback that ignores every download result; it only keeps the InterstitialContext it
 * was made with.
 */
package com.talvirio.sdk.ads.interstitial;

import com.talvirio.sdk.ads.cache.AdCallback;

class EmptyCacheCallback implements AdCallback {

    final InterstitialContext context;

    EmptyCacheCallback(InterstitialContext parent) {
        this.context = parent;
    }

    @Override
    public void onResult(String result) {
    }
}
