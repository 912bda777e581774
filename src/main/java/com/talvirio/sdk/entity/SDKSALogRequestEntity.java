package com.talvirio.sdk.entity;

import java.util.Map;

/**
 * One SA log event.
 */
public class SDKSALogRequestEntity extends KSBaseEntity {
    private String eventName;
    /**
     * Values are plain Objects, so whatever serializes this must cope with nested maps, lists and
     * numbers.
     */
    private Map<String, Object> properties;
    /**
     * This field is appKey, while the action log entity uses appkey. The two bodies therefore send
     * different JSON keys.
     */
    private String appKey;
    private String token;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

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
}
