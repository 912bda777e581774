package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import java.io.Serializable;
import java.util.List;

/**
 * A pending load of one placement with its high and low pool networks.
 */
public class AdRequestTempEntity implements Serializable {
    private String placementId;
    private PlacementEntity placement;
    private AdSize adSize;
    /**
     * Reads 0 when never set.
     */
    private int nativeType;
    /**
     * Both pool lists are null until set, and the list passed in is stored, not copied.
     */
    private List<AdUnitEntity> highPoolAdNetworks;
    private List<AdUnitEntity> lowPoolAdNetworks;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public PlacementEntity getPlacement() {
        return placement;
    }

    public void setPlacement(PlacementEntity placement) {
        this.placement = placement;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public int getNativeType() {
        return nativeType;
    }

    public void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }

    public List<AdUnitEntity> getHighPoolAdNetworks() {
        return highPoolAdNetworks;
    }

    public void setHighPoolAdNetworks(List<AdUnitEntity> highPoolAdNetworks) {
        this.highPoolAdNetworks = highPoolAdNetworks;
    }

    public List<AdUnitEntity> getLowPoolAdNetworks() {
        return lowPoolAdNetworks;
    }

    public void setLowPoolAdNetworks(List<AdUnitEntity> lowPoolAdNetworks) {
        this.lowPoolAdNetworks = lowPoolAdNetworks;
    }
}
