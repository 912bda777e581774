package com.talvirio.sdk.entity;

import java.io.Serializable;

/**
 * One image of a native ad; type 1 is the icon.
 */
public class SDKNativeAdImage implements Serializable {
    private String url;
    /**
     * w and h are boxed and can be null. Unboxing a null one into an int throws.
     */
    private Integer w;
    private Integer h;
    private Integer type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
