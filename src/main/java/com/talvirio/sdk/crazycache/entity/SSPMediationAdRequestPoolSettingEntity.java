package com.talvirio.sdk.crazycache.entity;

import java.io.Serializable;

/**
 * Request-count window of a pool with its concurrency and cache size.
 */
public class SSPMediationAdRequestPoolSettingEntity implements Serializable {
    /**
     * All four start at 0, so a missing JSON field reads as 0, but an explicit null arrives as
     * null and throws when unboxed. Nothing here checks that requestCountMin is no greater than
     * requestCountMax.
     */
    private Integer requestCountMin = 0;
    private Integer requestCountMax = 0;
    private Integer concurrentNum = 0;
    private Integer cacheSize = 0;

    public Integer getRequestCountMin() {
        return requestCountMin;
    }

    public void setRequestCountMin(Integer requestCountMin) {
        this.requestCountMin = requestCountMin;
    }

    public Integer getRequestCountMax() {
        return requestCountMax;
    }

    public void setRequestCountMax(Integer requestCountMax) {
        this.requestCountMax = requestCountMax;
    }

    public Integer getConcurrentNum() {
        return concurrentNum;
    }

    public void setConcurrentNum(Integer concurrentNum) {
        this.concurrentNum = concurrentNum;
    }

    public Integer getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }
}
