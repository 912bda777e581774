/*
 * Plain mutable data holder for one ad: display fields such as names, icon, image and landing
 * URLs, followed by player settings.
 */
package com.talvirio.sdk.ads.videoplay.web;

import java.io.Serializable;

/**
 * Serializable ad details; only setters exist, so values are written here and read elsewhere (as JSON).
 */
public class AdInfo implements Serializable {
    /**
     * duration is numeric while videoTime below is a string; no setter derives one from the other,
     * so each must be set on its own.
     */
    private int duration;
    private String gameName;
    private String iconUrl;
    private String imageUrl;
    private String adTitle;
    private String landingUrl;
    // player config, sent to the player page as JSON by VideoWebController.sendConfig
    private String adType;
    private String videoPath;
    private String endCardPath;
    private String orientation;
    /**
     * The only numeric player setting; the rest are strings.
     */
    private int sdkVersion;
    private String videoTime;

    /**
     * Each setter stores its argument unchanged with no null, empty or range check, so a null
     * stays null.
     */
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

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setEndCardPath(String endCardPath) {
        this.endCardPath = endCardPath;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
}
