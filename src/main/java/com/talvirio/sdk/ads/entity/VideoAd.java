package com.talvirio.sdk.ads.entity;

import java.io.Serializable;

/**
 * A video ready to play (adType 1 video, 3 rewarded) with its creative.
 */
public class VideoAd implements Serializable {
    private String adId;
    private Integer adType;
    private String placementId;
    private String impId;
    private String bidId;
    private String bidRequestId;
    private String networkSourceName;
    private String sessionId;
    private String sourceType;
    private VideoAdEntity entity;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getNetworkSourceName() {
        return networkSourceName;
    }

    public void setNetworkSourceName(String networkSourceName) {
        this.networkSourceName = networkSourceName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public VideoAdEntity getEntity() {
        return entity;
    }

    public void setEntity(VideoAdEntity entity) {
        this.entity = entity;
    }
}
