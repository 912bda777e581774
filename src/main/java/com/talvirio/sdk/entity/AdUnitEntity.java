/*
 * Holds the settings of one ad unit inside a placement: its IDs, source, credentials, retry and
 * timeout numbers, concurrency, cache-pool flag, bidding flags, keywords and sort position, all
 * reached through plain getters and setters. clone gives callers a field-by-field copy they can
 * alter without changing the original's own fields.
 */
package com.talvirio.sdk.entity;

public class AdUnitEntity extends KSBaseEntity implements Cloneable {
    private String adUnitId;
    /**
     * Boxed Integer fields such as this one start at a non-null value, but their setters accept
     * null, so code that unboxes them into an int must check for null first.
     */
    private Integer adUnitType = 0;
    private String criteoAdUnitId;
    private String sourceId;
    private int type = 0;
    private String adSource;
    private String apiKey;
    /**
     * Both loop counters default to 1 rather than 0, as does the cache-pool flag below, so a unit
     * built without these settings still carries non-zero values for them.
     */
    private Integer loopTime = 1;
    private Integer timeout = 0;
    private Integer totalLoopTime = 1;
    private String networkAppId;
    private int cachePoolFlag = 1;
    private int concurrentNum = 0;
    private boolean isPreBid = false;
    private String bidKeywords;
    private int sortPosition = 0;
    private boolean isCriteoBid = false;

    @Override
    public Object clone() {
        AdUnitEntity unit = null;
        try {
            unit = (AdUnitEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return unit;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public Integer getAdUnitType() {
        return adUnitType;
    }

    public void setAdUnitType(Integer adUnitType) {
        this.adUnitType = adUnitType;
    }

    public String getCriteoAdUnitId() {
        return criteoAdUnitId;
    }

    public void setCriteoAdUnitId(String criteoAdUnitId) {
        this.criteoAdUnitId = criteoAdUnitId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Integer getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(Integer loopTime) {
        this.loopTime = loopTime;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNetworkAppId() {
        return networkAppId;
    }

    public void setNetworkAppId(String networkAppId) {
        this.networkAppId = networkAppId;
    }

    public Integer getTotalLoopTime() {
        return totalLoopTime;
    }

    public void setTotalLoopTime(Integer totalLoopTime) {
        this.totalLoopTime = totalLoopTime;
    }

    public int getCachePoolFlag() {
        return cachePoolFlag;
    }

    public void setCachePoolFlag(int cachePoolFlag) {
        this.cachePoolFlag = cachePoolFlag;
    }

    public int getConcurrentNum() {
        return concurrentNum;
    }

    public void setConcurrentNum(int concurrentNum) {
        this.concurrentNum = concurrentNum;
    }

    public boolean isPreBid() {
        return isPreBid;
    }

    public void setPreBid(boolean preBid) {
        isPreBid = preBid;
    }

    public String getBidKeywords() {
        return bidKeywords;
    }

    public void setBidKeywords(String bidKeywords) {
        this.bidKeywords = bidKeywords;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public boolean isCriteoBid() {
        return isCriteoBid;
    }

    public void setCriteoBid(boolean criteoBid) {
        isCriteoBid = criteoBid;
    }
}
