/*
 * Plain data holder for one ad, adding its own fields to those of KSBaseEntity through getters and
 * setters with no validation or logic. It is the payload that the load, open, click, impression,
 * install and close listeners receive inside a TaskResult. Every field is an object type that
 * starts null, so callers must null-check, including appSize, status and effectiveTime before
 * unboxing.
 */
package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.entity.KSBaseEntity;

import java.util.List;

public class KSAdEntity extends KSBaseEntity {

    /**
     * Identifier fields are plain strings set one by one; nothing here checks that they are
     * present or consistent with each other.
     */
    private String bidId;
    private String impId;

    private String id;
    private String appName;
    private String appDesc;
    private String packageName;
    private String iconLink;
    /**
     * rank and appScore are kept as text, so any numeric comparison needs parsing by the caller.
     */
    private String rank;
    private String appScore;
    private Integer appSize;
    /**
     * setCreatives stores the given list itself and getCreatives returns that same list, so
     * changes made through either side are seen by the other.
     */
    private List<String> creatives;
    private String creativeLink;
    private String impressionLink;
    private String clkId;
    /**
     * price and eCPM are separate unparsed strings, and neither is derived from the other here.
     */
    private String price;
    private Integer status;

    /**
     * No unit is fixed here, and a null value throws when unboxed to long.
     */
    private Long effectiveTime;
    private String eCPM;
    private String trackerLink;

    /**
     * tag and placementId are only filled by whoever builds the entity; this class never sets them
     * itself.
     */
    private String tag;
    private String placementId;


    public String getAppDesc() {
        return appDesc;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppScore() {
        return appScore;
    }

    /**
     * Returns null when unset, so assigning the result straight to an int throws
     * NullPointerException.
     */
    public Integer getAppSize() {
        return appSize;
    }

    public String getBidId() {
        return bidId;
    }

    public String getClkId() {
        return clkId;
    }

    public String getCreativeLink() {
        return creativeLink;
    }

    public List<String> getCreatives() {
        return creatives;
    }

    public Long getEffectiveTime() {
        return effectiveTime;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getId() {
        return id;
    }

    public String getImpId() {
        return impId;
    }

    public String getImpressionLink() {
        return impressionLink;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPrice() {
        return price;
    }

    public String getRank() {
        return rank;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTrackerLink() {
        return trackerLink;
    }

    public String geteCPM() {
        return eCPM;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public void setAppSize(Integer appSize) {
        this.appSize = appSize;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setClkId(String clkId) {
        this.clkId = clkId;
    }

    public void setCreativeLink(String creativeLink) {
        this.creativeLink = creativeLink;
    }

    public void setCreatives(List<String> creatives) {
        this.creatives = creatives;
    }

    public void setEffectiveTime(Long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setImpressionLink(String impressionLink) {
        this.impressionLink = impressionLink;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTrackerLink(String trackerLink) {
        this.trackerLink = trackerLink;
    }

    public void seteCPM(String eCPM) {
        this.eCPM = eCPM;
    }
}
