package com.talvirio.sdk.entity;

/**
 * Companion image of a video ad (icon or end card).
 */
public class SDKVideoAdCompanionadEntity extends KSBaseEntity {
    private String imgUrl;
    /**
     * Width and height are strings, not numbers. Parse them before sizing a view, and expect empty
     * or non-numeric text to fail the parse.
     */
    private String width;
    private String height;
    private String companionClickThrough;
    /**
     * A single URL string, unlike the list-valued trackingEvents of SDKVideoAdEntity.
     */
    private String creativeViewTrackingEvent;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    public void setCompanionClickThrough(String companionClickThrough) {
        this.companionClickThrough = companionClickThrough;
    }

    public String getCreativeViewTrackingEvent() {
        return creativeViewTrackingEvent;
    }

    public void setCreativeViewTrackingEvent(String creativeViewTrackingEvent) {
        this.creativeViewTrackingEvent = creativeViewTrackingEvent;
    }
}
