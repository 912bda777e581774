package com.talvirio.sdk.entity;

/**
 * The host app as the SDK was initialised with it.
 */
public class KSAppEntity extends KSBaseEntity {
    private String platform;
    private String token;
    private String appkey;
    private String appName;
    private String packageName;
    /**
     * mac and gaid stay null unless a caller sets them; nothing here reads them from the device.
     */
    private String mac;
    private String gaid;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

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

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
