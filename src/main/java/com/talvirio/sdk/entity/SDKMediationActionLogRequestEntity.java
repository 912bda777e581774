package com.talvirio.sdk.entity;

/**
 * Mediation action log (request, fill, impression, click) of one ad unit.
 */
public class SDKMediationActionLogRequestEntity extends SDKBaseEntity {
    /**
     * EventReporter.postActionLog also sends this token as the request token. It reads the token
     * before the post is queued.
     */
    private String token;
    private String appkey;
    private String placementId;
    /**
     * For a NoxAd this is filled from the ad's source id. The VideoAd overload of buildActionLog
     * never sets it, so it stays null there.
     */
    private String adUnit;
    /**
     * Holds the numeric flag from AdSource.getAdSourceFlag, not the network name.
     */
    private Integer adSource;
    private String tag;
    /**
     * Package name of the host app. It stays null, like token and appkey, when there is no default
     * context or app info.
     */
    private String app;
    private Integer adType;
    private String bidRequestId;
    /**
     * Gson serializes these field names as the JSON keys of the action log body, so renaming a
     * field changes what is posted.
     */
    private String configSessionId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public Integer getAdSource() {
        return adSource;
    }

    public void setAdSource(Integer adSource) {
        this.adSource = adSource;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    public void setConfigSessionId(String configSessionId) {
        this.configSessionId = configSessionId;
    }
}
