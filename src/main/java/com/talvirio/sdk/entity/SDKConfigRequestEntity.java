package com.talvirio.sdk.entity;

/**
 * Placement config request body.
 */
public class SDKConfigRequestEntity extends SDKBaseEntity {
    /**
     * Capital K here, unlike "appkey" in KSAppEntity and SDKCallBackRequestEntity; the JSON keys
     * differ in the same way.
     */
    private String appKey;
    private String token;
    private String placementId;
    private String geo;
    private Integer m;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public Integer getM() {
        return m;
    }

    public void setM(Integer m) {
        this.m = m;
    }
}
