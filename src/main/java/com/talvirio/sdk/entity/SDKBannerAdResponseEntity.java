package com.talvirio.sdk.entity;

/**
 * Banner ad reply.
 */
public class SDKBannerAdResponseEntity extends KSBaseEntity {
    private SDKNativeAd bannerAd;
    private Integer adType;
    private String bidid;
    private String impid;
    private String bidRequestId;

    public SDKNativeAd getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(SDKNativeAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }
}
