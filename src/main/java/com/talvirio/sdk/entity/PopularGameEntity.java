package com.talvirio.sdk.entity;

/**
 * One game of the popular-game list.
 */
public class PopularGameEntity extends KSBaseEntity {
    /**
     * Each field is null when the reply omits it; nothing here checks the addresses.
     */
    private String logoUrl;
    private String name;
    private String installApkUrl;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstallApkUrl() {
        return installApkUrl;
    }

    public void setInstallApkUrl(String installApkUrl) {
        this.installApkUrl = installApkUrl;
    }
}
