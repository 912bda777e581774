package com.talvirio.sdk.export.listener;

/**
 * Tells when a video placement becomes available or not.
 */
public interface OnVideoPlacementAvailableListener {
    /**
     * The method shares the interface's name. isAvailable false reports that the placement is not
     * available.
     */
    void onVideoPlacementAvailableListener(String placementId, boolean isAvailable);
}
