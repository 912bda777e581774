/*
 * Runnable that, when run, stores on the manager the milliseconds elapsed since startTime, clears
 * the placement's loading flag, and then starts a rewarded video load for the scene and placement
 * with the listener and a final flag of true.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

class CacheStartTask implements Runnable {
    final AdCacheManager manager;
    final long startTime;
    final String placementId;
    final String scene;
    final OnAdCacheStartListener listener;

    CacheStartTask(AdCacheManager manager, long startTime, String placementId,
                   String scene, OnAdCacheStartListener listener) {

        this.manager = manager;
        this.startTime = startTime;
        this.placementId = placementId;
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Stores a duration, not a timestamp: startTime 1000 with the current time at 4000 stores
        // 3000.
        manager.bannerStartTime = System.currentTimeMillis() - startTime;
        // The flag is reset before loadRewardedVideo is called, so that call sees this placement
        // as not loading.
        manager.loadingStates.put(placementId, false);
        manager.loadRewardedVideo(scene, placementId, listener, true);

    }
}
