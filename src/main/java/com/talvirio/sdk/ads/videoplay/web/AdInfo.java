package com.talvirio.sdk.ads.videoplay.web;

import java.io.Serializable;

/**
 * Serializable ad details; only setters exist, so values are written here and read elsewhere.
 */
public class AdInfo implements Serializable {
    private int duration;
    private String gameName;
    private String iconUrl;
    private String imageUrl;
    private String adTitle;
    private String landingUrl;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }
}
