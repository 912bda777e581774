package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.listener.OnWaitListener;

/**
 * The app-facing side of the third-party mediation loader ({@link AdCacheManager} of this
 * package): the wait listener that hears when a placement's first ad lands, and its release.
 */
public class AdLoadManager {

    private static AdLoadManager instance;

    public static synchronized AdLoadManager getInstance() {
        if (instance == null) {
            instance = new AdLoadManager();
        }
        return instance;
    }

    /**
     * AdCacheManager here is this package's mediation loader, not the one in
     * com.talvirio.sdk.cache.
     */
    public void addWaitListener(String placementId, OnWaitListener listener) {
        AdCacheManager.getInstance().addWaitListener(placementId, listener);
    }

    /**
     * Only the wait listener is removed here.
     */
    public void releasePlacement(String placementId) {
        AdCacheManager.getInstance().removeWaitListener(placementId);
    }
}
