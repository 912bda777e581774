package com.talvirio.sdk.ads.entity;

import com.talvirio.sdk.export.entity.AdSize;
import java.util.List;

/**
 * A banner ad: its size, image and trackers.
 */
public class BannerAd extends NoxAd {
    /**
     * Every field starts null, so callers must handle an unset size, image or tracker list.
     */
    private AdSize adSize;
    private String imgUrl;
    private String bidid;
    private String impId;
    /**
     * Tracker lists are kept by reference, not copied, so later changes to the passed list show
     * here.
     */
    private List<String> imptrackers;
    private List<String> clickTrackings;
    private String clickThrough;

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    public void setClickTrackings(List<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }
}
