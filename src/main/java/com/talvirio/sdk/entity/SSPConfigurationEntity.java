package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Config of every placement of the app.
 */
public class SSPConfigurationEntity extends KSBaseEntity {
    /**
     * Null if the reply has no placements key. Check it before iterating.
     */
    private List<PlacementEntity> placements;

    public List<PlacementEntity> getPlacements() {
        return placements;
    }

    public void setPlacements(List<PlacementEntity> placements) {
        this.placements = placements;
    }
}
