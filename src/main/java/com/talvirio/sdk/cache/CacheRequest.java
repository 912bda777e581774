/*
 * Holds the ad size, placement and index from a placement's most recent saveAd call;
 * AdCacheManager.loadAdForPid passes them to a cache executor to start a refill.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.io.Serializable;

public class CacheRequest implements Serializable {

    private AdSize size;

    private PlacementEntity placement;

    private int index;

    public AdSize getSize() {
        return size;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPlacement(PlacementEntity placement) {
        this.placement = placement;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public PlacementEntity getPlacement() {
        return placement;
    }
}
