package com.talvirio.sdk.entity;

/**
 * Server-side reward callback of a rewarded video.
 */
public class SDKCallBackRequestEntity extends KSBaseEntity {
    private String transId;
    /**
     * The key is "appkey" in lower case here, while SDKConfigRequestEntity sends "appKey".
     */
    private String appkey;
    private String token;
    private String placementId;
    private String userId;
    /**
     * The whole action-log request, including its own sign, goes into the callback body as a
     * nested object.
     */
    private SDKMediationActionLogRequestEntity sdkActionLogRequestEntity;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public SDKMediationActionLogRequestEntity getSdkActionLogRequestEntity() {
        return sdkActionLogRequestEntity;
    }

    public void setSdkActionLogRequestEntity(SDKMediationActionLogRequestEntity sdkActionLogRequestEntity) {
        this.sdkActionLogRequestEntity = sdkActionLogRequestEntity;
    }
}
