package com.talvirio.sdk.ads.entity;

import java.io.Serializable;
import java.util.List;

/**
 * VAST-like video creative: media, end cards and tracking points.
 */
public class VideoAdEntity implements Serializable {
    private String videoSrc;
    /**
     * The remote source and the local cache address are set separately, so either one may be null.
     */
    private String videoLocalCacheUrl;
    /**
     * Duration and size are text, not numbers. Callers must parse them and handle null or
     * non-numeric values.
     */
    private String videoTime;
    private String videoWidth;
    private String videoHeight;
    private String gameName;
    private String iconImg;
    private String clickThrough;
    /**
     * The single click tracker and the list below are independent fields. Setting one leaves the
     * other unchanged.
     */
    private String clickTracking;
    private List<String> clickTrackings;
    private String landingPageUrl;
    private String impressionPoint;
    /**
     * Kept by reference, like every list here, so a clone or a caller sharing the list sees its
     * changes.
     */
    private List<String> imptrackers;
    /**
     * The landscape and portrait end cards each carry their own source, tracking and create-point
     * value. Nothing links a tracking value to the orientation actually shown.
     */
    private String endCardSrcLandscape;
    private String endCardSrcLandscapeTracking;
    private String endCardSrcLandscapeCreatePoint;
    private String endCardSrcPortrait;
    private String endCardSrcPortraitTracking;
    private String endCardSrcPortraitCreatePoint;
    /**
     * One string per playback event. An event the creative does not define stays null, so each
     * must be checked before use.
     */
    private String creativeViewPoint;
    private String startPoint;
    private String firstQuartilePoint;
    private String midPoint;
    private String thirdQuartilePoint;
    private String completePoint;
    private String mutePoint;
    private String unmutePoint;
    private String closePoint;
    private String skipPoint;

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getVideoLocalCacheUrl() {
        return videoLocalCacheUrl;
    }

    public void setVideoLocalCacheUrl(String videoLocalCacheUrl) {
        this.videoLocalCacheUrl = videoLocalCacheUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    public void setClickTrackings(List<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public String getImpressionPoint() {
        return impressionPoint;
    }

    public void setImpressionPoint(String impressionPoint) {
        this.impressionPoint = impressionPoint;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public String getEndCardSrcLandscape() {
        return endCardSrcLandscape;
    }

    public void setEndCardSrcLandscape(String endCardSrcLandscape) {
        this.endCardSrcLandscape = endCardSrcLandscape;
    }

    public String getEndCardSrcLandscapeTracking() {
        return endCardSrcLandscapeTracking;
    }

    public void setEndCardSrcLandscapeTracking(String endCardSrcLandscapeTracking) {
        this.endCardSrcLandscapeTracking = endCardSrcLandscapeTracking;
    }

    public String getEndCardSrcLandscapeCreatePoint() {
        return endCardSrcLandscapeCreatePoint;
    }

    public void setEndCardSrcLandscapeCreatePoint(String endCardSrcLandscapeCreatePoint) {
        this.endCardSrcLandscapeCreatePoint = endCardSrcLandscapeCreatePoint;
    }

    public String getEndCardSrcPortrait() {
        return endCardSrcPortrait;
    }

    public void setEndCardSrcPortrait(String endCardSrcPortrait) {
        this.endCardSrcPortrait = endCardSrcPortrait;
    }

    public String getEndCardSrcPortraitTracking() {
        return endCardSrcPortraitTracking;
    }

    public void setEndCardSrcPortraitTracking(String endCardSrcPortraitTracking) {
        this.endCardSrcPortraitTracking = endCardSrcPortraitTracking;
    }

    public String getEndCardSrcPortraitCreatePoint() {
        return endCardSrcPortraitCreatePoint;
    }

    public void setEndCardSrcPortraitCreatePoint(String endCardSrcPortraitCreatePoint) {
        this.endCardSrcPortraitCreatePoint = endCardSrcPortraitCreatePoint;
    }

    public String getCreativeViewPoint() {
        return creativeViewPoint;
    }

    public void setCreativeViewPoint(String creativeViewPoint) {
        this.creativeViewPoint = creativeViewPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getFirstQuartilePoint() {
        return firstQuartilePoint;
    }

    public void setFirstQuartilePoint(String firstQuartilePoint) {
        this.firstQuartilePoint = firstQuartilePoint;
    }

    public String getMidPoint() {
        return midPoint;
    }

    public void setMidPoint(String midPoint) {
        this.midPoint = midPoint;
    }

    public String getThirdQuartilePoint() {
        return thirdQuartilePoint;
    }

    public void setThirdQuartilePoint(String thirdQuartilePoint) {
        this.thirdQuartilePoint = thirdQuartilePoint;
    }

    public String getCompletePoint() {
        return completePoint;
    }

    public void setCompletePoint(String completePoint) {
        this.completePoint = completePoint;
    }

    public String getMutePoint() {
        return mutePoint;
    }

    public void setMutePoint(String mutePoint) {
        this.mutePoint = mutePoint;
    }

    public String getUnmutePoint() {
        return unmutePoint;
    }

    public void setUnmutePoint(String unmutePoint) {
        this.unmutePoint = unmutePoint;
    }

    public String getClosePoint() {
        return closePoint;
    }

    public void setClosePoint(String closePoint) {
        this.closePoint = closePoint;
    }

    public String getSkipPoint() {
        return skipPoint;
    }

    public void setSkipPoint(String skipPoint) {
        this.skipPoint = skipPoint;
    }
}
