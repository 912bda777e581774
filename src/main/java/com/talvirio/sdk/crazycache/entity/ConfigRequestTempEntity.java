/*
 * Serializable holder for one config request item: placement id, ad type, ad size and native type,
 * with plain getters and setters and no validation.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.export.entity.AdSize;

import java.io.Serializable;

public class ConfigRequestTempEntity implements Serializable {
    private String placementId;
    /**
     * Boxed Integer, so adType and nativeType stay null until set, and unboxing them while unset
     * throws NullPointerException.
     */
    private Integer adType;
    private AdSize adSize;
    private Integer nativeType;

    public AdSize getAdSize() {
        return adSize;
    }

    public Integer getAdType() {
        return adType;
    }

    public Integer getNativeType() {
        return nativeType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setNativeType(Integer nativeType) {
        this.nativeType = nativeType;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
