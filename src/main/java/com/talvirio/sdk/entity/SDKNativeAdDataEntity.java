package com.talvirio.sdk.entity;

import java.io.Serializable;

/**
 * One data asset of a native ad (rating, description...).
 */
public class SDKNativeAdDataEntity implements Serializable {
    private String value;
    /**
     * The type says which asset the value holds. Nothing here interprets it.
     */
    private Integer type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
