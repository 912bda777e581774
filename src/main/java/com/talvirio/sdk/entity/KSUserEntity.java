package com.talvirio.sdk.entity;

/**
 * The current user of the host app.
 */
public class KSUserEntity extends KSBaseEntity {
    /**
     * Null until set; the only field besides the inherited sign.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
