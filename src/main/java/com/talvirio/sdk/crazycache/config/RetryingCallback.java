/*
 * Wraps a caller's ConfigLoadCallback around one config request for a placement. Either outcome
 * clears the manager's loading flag for that placement and logs the result with the request's
 * start time.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.other.FirebaseLog;

class RetryingCallback implements ConfigLoadCallback {
    final PlacementConfigManager owner;
    final String placementId;
    final ConfigLoadCallback listener;
    final long startTime;

    RetryingCallback(final PlacementConfigManager manager, final String placementId, final ConfigLoadCallback listener, final long startTime) {
        this.owner = manager;
        this.placementId = placementId;
        this.listener = listener;
        this.startTime = startTime;
    }

    /**
     * On success, the click limit is updated before the listener hears onStart.
     */
    @Override
    public void onStart() {
        owner.setLoading(placementId, false);
        owner.updateClickLimit(placementId);
        if (null != listener) {
            listener.onStart();
        }
        FirebaseLog.getInstance().trackSDKConfigRequest(placementId, 1, startTime);
    }

    /**
     * Retries through owner.requestConfig while the manager's loadCount is below 3, so up to three
     * retries follow the first try. After that, the count resets and onFinish reaches the
     * listener. loadCount sits on the manager, so all placements share it.
     */
    @Override
    public void onFinish() {
        owner.setLoading(placementId, false);
        FirebaseLog.getInstance().trackSDKConfigRequest(placementId, 0, startTime);
        if (owner.loadCount < 3) {
            owner.loadCount++;
            owner.requestConfig(placementId, listener);
        } else {
            owner.loadCount = 0;
            if (null != listener) {
                listener.onFinish();
            }
        }
    }

}
