package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Native ads reply.
 */
public class SDKNativeAdResponseEntity extends KSBaseEntity {
    /**
     * Null when the reply carries no nativeAds key. Check it before indexing.
     */
    private List<SDKNativeAd> nativeAds;
    private String bidRequestId;

    public List<SDKNativeAd> getNativeAds() {
        return nativeAds;
    }

    public void setNativeAds(List<SDKNativeAd> nativeAds) {
        this.nativeAds = nativeAds;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }
}
