package com.talvirio.sdk.entity;

import java.util.List;
import java.util.Map;

/**
 * VAST-like video ad; trackingEvents maps an event name (start, complete...) to its URLs.
 */
public class SDKVideoAdEntity extends KSBaseEntity {
    private String mediaFile;
    /**
     * Media width, height and duration are strings. Parse them before doing arithmetic.
     */
    private String mediaFileWidth;
    private String mediaFileHeight;
    private String clickThrough;
    private String adTitle;
    private String duration;
    /**
     * A single-URL field and a list field exist side by side, both here and for
     * impression/imptrackers. Nothing in this class merges them.
     */
    private String clickTracking;
    private String impression;
    private List<String> imptrackers;
    private List<String> clickTrackings;
    /**
     * This map has the shape TrackingEventParser.fillTrackingEvents takes. That method keeps only
     * the first URL of each known event name and drops the other URLs and unknown names.
     */
    private Map<String, List<String>> trackingEvents;
    /**
     * Companion images (icon or end card) each carry their own click-through and creative-view
     * URL.
     */
    private List<SDKVideoAdCompanionadEntity> companionads;

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public String getMediaFileWidth() {
        return mediaFileWidth;
    }

    public void setMediaFileWidth(String mediaFileWidth) {
        this.mediaFileWidth = mediaFileWidth;
    }

    public String getMediaFileHeight() {
        return mediaFileHeight;
    }

    public void setMediaFileHeight(String mediaFileHeight) {
        this.mediaFileHeight = mediaFileHeight;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public String getImpression() {
        return impression;
    }

    public void setImpression(String impression) {
        this.impression = impression;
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

    public Map<String, List<String>> getTrackingEvents() {
        return trackingEvents;
    }

    public void setTrackingEvents(Map<String, List<String>> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public List<SDKVideoAdCompanionadEntity> getCompanionads() {
        return companionads;
    }

    public void setCompanionads(List<SDKVideoAdCompanionadEntity> companionads) {
        this.companionads = companionads;
    }
}
