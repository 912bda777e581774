/*
 * Gson type token that fixes the type KSResponseEntity<SDKVideoAdResponseEntity> through its
 * superclass and also keeps the request that created it.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.google.gson.reflect.TypeToken;

class VideoAdResponseTypeToken extends TypeToken<KSResponseEntity<SDKVideoAdResponseEntity>> {
    final VideoAdRequest videoAdRequest;

    VideoAdResponseTypeToken(final VideoAdRequest videoAdRequest) {
        this.videoAdRequest = videoAdRequest;
    }
}
