/*
 * Serializable mediation ad config with a policy code, timing, retry and concurrency numbers, a
 * high and a low request pool, and click limits. It holds values only, with plain getters and
 * setters.
 */
package com.talvirio.sdk.crazycache.entity;

import java.io.Serializable;
import java.util.List;

public class SSPNoxmobiMediationAdConfigEntity implements Serializable {
    /**
     * An explicit serialVersionUID stops Java serialization from deriving a different one when the
     * class changes compatibly.
     */
    private static final long serialVersionUID = 8681620352556944951L;
    private String policyCode;
    /**
     * The numeric fields default to 0 but are boxed Integers, so a setter can store null, and
     * callers unboxing the getter result would then throw NullPointerException.
     */
    private Integer requestTiming = 0;
    private Integer retryTime = 0;
    private Integer retryInterval = 0;
    private Integer maxConcurrent = 0;
    /**
     * Both pools, the policy code and clickLimit stay null until set, so readers must check them
     * before use.
     */
    private SSPMediationAdRequestPoolEntity highRequestPool;
    private SSPMediationAdRequestPoolEntity lowRequestPool;
    private Integer requestInterval = 0;
    private List<ClickLimitEntity> clickLimit;

    public List<ClickLimitEntity> getClickLimit() {
        return clickLimit;
    }

    /**
     * Returns the stored pool object itself, so changes made through it alter this config.
     */
    public SSPMediationAdRequestPoolEntity getHighRequestPool() {
        return highRequestPool;
    }

    public SSPMediationAdRequestPoolEntity getLowRequestPool() {
        return lowRequestPool;
    }

    public Integer getMaxConcurrent() {
        return maxConcurrent;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public Integer getRequestInterval() {
        return requestInterval;
    }

    public Integer getRequestTiming() {
        return requestTiming;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public Integer getRetryTime() {
        return retryTime;
    }

    public void setClickLimit(List<ClickLimitEntity> clickLimit) {
        this.clickLimit = clickLimit;
    }

    public void setHighRequestPool(SSPMediationAdRequestPoolEntity highRequestPool) {
        this.highRequestPool = highRequestPool;
    }

    public void setLowRequestPool(SSPMediationAdRequestPoolEntity lowRequestPool) {
        this.lowRequestPool = lowRequestPool;
    }

    public void setMaxConcurrent(Integer maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    public void setPolicyCode(String policyCode) {
        this.policyCode = policyCode;
    }

    public void setRequestInterval(Integer requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setRequestTiming(Integer requestTiming) {
        this.requestTiming = requestTiming;
    }

    public void setRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
    }

    public void setRetryTime(Integer retryTime) {
        this.retryTime = retryTime;
    }
}
