package com.talvirio.sdk.entity;

/**
 * Interstitial reply: either a video ad or a native ad.
 */
public class SDKInterstitialAdResponseEntity extends KSBaseEntity {
    /**
     * Both videoAd and nativeAd are nullable. A reader must check which one this reply carries
     * before using it.
     */
    private SDKVideoAdEntity videoAd;
    private SDKNativeAdmEntity nativeAd;
    /**
     * impid and bidRequestId come with the reply and are not derived from either ad object.
     */
    private String impid;
    private Integer adType;
    private String bidRequestId;

    public SDKVideoAdEntity getVideoAd() {
        return videoAd;
    }

    public void setVideoAd(SDKVideoAdEntity videoAd) {
        this.videoAd = videoAd;
    }

    public SDKNativeAdmEntity getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(SDKNativeAdmEntity nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }
}
