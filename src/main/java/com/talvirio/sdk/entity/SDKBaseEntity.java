package com.talvirio.sdk.entity;

/**
 * Fields sent with every SDK request: version, device, user and app.
 */
public class SDKBaseEntity extends KSBaseEntity {
    /**
     * Every request subclass sends this version unless setVer changes it; a body parsed from JSON
     * keeps it when ver is absent.
     */
    private String ver = "2.91";
    /**
     * device, userInfo and appInfo are null until set, and Gson's default output leaves them out.
     */
    private SDKDeviceEntity device;
    private SDKUserFeatureEntity userInfo;
    private SDKAppEntity appInfo;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public SDKDeviceEntity getDevice() {
        return device;
    }

    public void setDevice(SDKDeviceEntity device) {
        this.device = device;
    }

    public SDKUserFeatureEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SDKUserFeatureEntity userInfo) {
        this.userInfo = userInfo;
    }

    public SDKAppEntity getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SDKAppEntity appInfo) {
        this.appInfo = appInfo;
    }
}
