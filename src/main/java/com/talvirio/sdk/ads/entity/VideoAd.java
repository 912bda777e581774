package com.talvirio.sdk.ads.entity;

/**
 * A video ready to play (adType 1 video, 3 rewarded) with its creative.
 */
public class VideoAd extends NoxAd {
    private String impId;
    private String bidId;
    /**
     * Null until set, and shared with any clone of this ad.
     */
    private VideoAdEntity entity;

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

    public VideoAdEntity getEntity() {
        return entity;
    }

    public void setEntity(VideoAdEntity entity) {
        this.entity = entity;
    }
}
