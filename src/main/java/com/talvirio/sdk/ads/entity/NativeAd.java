package com.talvirio.sdk.ads.entity;

import java.util.List;

/**
 * A native ad: texts, images, trackers and its template.
 */
public class NativeAd extends NoxAd {
    private String title;
    private String desc;
    private String iconUrl;
    private String linkUrl;
    /**
     * InterstitialActivity shows the first entry and falls back to iconUrl when this list is null
     * or empty.
     */
    private List<String> imageUrls;
    /**
     * Kept as text, while BannerRatingBar takes a float, so the value must be parsed before
     * display. It may be null or not numeric.
     */
    private String rating;
    private List<String> clicktrackers;
    private List<String> imptrackers;
    private String impId;
    private String videoUrl;
    /**
     * Boxed, so an absent size stays null instead of reading as 0. VideoAdEntity keeps its size as
     * strings instead.
     */
    private Integer videoWidth;
    private Integer videoHeight;
    /**
     * Primitive, so an unset template type reads as 0.
     */
    private int templateType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }

    public void setClicktrackers(List<String> clicktrackers) {
        this.clicktrackers = clicktrackers;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Integer getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(Integer videoWidth) {
        this.videoWidth = videoWidth;
    }

    public Integer getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(Integer videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
