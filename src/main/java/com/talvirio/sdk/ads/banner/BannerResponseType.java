/*
 * A Gson TypeToken subclass that captures KSResponseEntity<SDKBannerAdResponseEntity>, so
 * BannerRequestTask can parse the banner reply with its full generic type.
 */
package com.talvirio.sdk.ads.banner;

import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.google.gson.reflect.TypeToken;

class BannerResponseType extends TypeToken<KSResponseEntity<SDKBannerAdResponseEntity> > {
    final BannerRequestTask requestTask;

    BannerResponseType(BannerRequestTask requestTask) {
        this.requestTask = requestTask;
    }
}
