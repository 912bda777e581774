package com.talvirio.sdk.crazycache.entity;

import java.io.Serializable;

/**
 * Device-wide click limit of a placement.
 */
public class ClickLimitEntity implements Serializable {
    /**
     * Stays 0 when the JSON omits limit; an explicit null overwrites it.
     */
    private Integer limit = 0;

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
