package com.talvirio.sdk.entity;

/**
 * Display settings of one placement.
 */
public class KSConfigEntity extends KSBaseEntity {
    private String placementId;
    /**
     * Every field is boxed and is null when the server omits it, so unboxing adClosable or one of
     * the counts into a primitive throws.
     */
    private Boolean adClosable;
    private Integer daysKeepInUninstall;
    /**
     * AdClickHandler follows redirects with its fixed MAX_REDIRECT, not with this value.
     */
    private Integer redirectMax;
    private Integer adClosingTime;
    private String page404;
    private String page500;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public Boolean getAdClosable() {
        return adClosable;
    }

    public void setAdClosable(Boolean adClosable) {
        this.adClosable = adClosable;
    }

    public Integer getDaysKeepInUninstall() {
        return daysKeepInUninstall;
    }

    public void setDaysKeepInUninstall(Integer daysKeepInUninstall) {
        this.daysKeepInUninstall = daysKeepInUninstall;
    }

    public Integer getRedirectMax() {
        return redirectMax;
    }

    public void setRedirectMax(Integer redirectMax) {
        this.redirectMax = redirectMax;
    }

    public Integer getAdClosingTime() {
        return adClosingTime;
    }

    public void setAdClosingTime(Integer adClosingTime) {
        this.adClosingTime = adClosingTime;
    }

    public String getPage404() {
        return page404;
    }

    public void setPage404(String page404) {
        this.page404 = page404;
    }

    public String getPage500() {
        return page500;
    }

    public void setPage500(String page500) {
        this.page500 = page500;
    }
}
