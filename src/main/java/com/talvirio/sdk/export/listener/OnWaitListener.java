package com.talvirio.sdk.export.listener;

/**
 * Called back once the first ad of a placement waited for is cached.
 */
public interface OnWaitListener {
    /**
     * It gets the placement id, so one listener can serve several placements.
     */
    void waitBack(String placementId);
}
