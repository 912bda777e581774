/*
 * Describes an ad handed out at a display index: its ad id, placement id, cache index, sort
 * position and unit type. AdCacheManager stores these under placementId + "_" + cacheIndex and
 * rebuilds that key from the same two fields when it evicts, so they must match the key used when
 * saving.
 */
package com.talvirio.sdk.cache;

public class CacheModel {

    private int sortPosition;


    /**
     * Stays 0 unless setCacheIndex is called.
     */
    private int cacheIndex = 0;


    private String placementId;


    private String adId;
    private int type;

    public String getAdId() {
        return adId;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getSortPosition() {
        return this.sortPosition;
    }

    public void setCacheIndex(int index) {
        this.cacheIndex = index;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public int getCacheIndex() {
        return this.cacheIndex;
    }

    /**
     * The ad unit type of the ad (2 for a native unit).
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
