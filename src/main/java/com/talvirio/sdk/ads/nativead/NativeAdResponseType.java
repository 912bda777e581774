/*
 * Gson TypeToken that keeps the generic type KSResponseEntity<SDKNativeAdResponseEntity> at
 * runtime, so NativeAdTask can parse native responses.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.google.gson.reflect.TypeToken;

class NativeAdResponseType extends TypeToken<KSResponseEntity<SDKNativeAdResponseEntity>> {

    final NativeAdTask task;

    NativeAdResponseType(NativeAdTask task) {
        this.task = task;
    }
}
