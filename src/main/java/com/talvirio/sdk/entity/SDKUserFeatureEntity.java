package com.talvirio.sdk.entity;

/**
 * First start time, URL-encoded install referrer and user id.
 */
public class SDKUserFeatureEntity extends KSBaseEntity {
    /**
     * The time is kept as text. Its format is set by whoever fills it.
     */
    private String firstStartTime;
    /**
     * Holds the referrer still URL-encoded. Nothing here decodes it.
     */
    private String installChannel;
    private String userId;

    public String getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
