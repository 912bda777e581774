package com.talvirio.sdk.entity;

/**
 * Video ad reply.
 */
public class SDKVideoAdResponseEntity extends KSBaseEntity {
    /**
     * Null when the reply carries no video.
     */
    private SDKVideoAdEntity videoAd;
    private Integer adType;
    /**
     * bidid and bidRequestId are separate fields. Neither is derived from the other here.
     */
    private String bidid;
    private String impid;
    private String bidRequestId;

    public SDKVideoAdEntity getVideoAd() {
        return videoAd;
    }

    public void setVideoAd(SDKVideoAdEntity videoAd) {
        this.videoAd = videoAd;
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
