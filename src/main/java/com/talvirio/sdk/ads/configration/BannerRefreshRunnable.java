package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.ads.banner.BannerAgent;

/**
 * Posted by {@link AdPlacementManager#startBannerRefresh(String)}: reloads the banner of the agent
 * registered for the placement, if there is one.
 */
class BannerRefreshRunnable implements Runnable {
    final AdPlacementManager manager;
    final String placementId;

    BannerRefreshRunnable(AdPlacementManager manager, String placementId) {
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        // The agent is looked up when the task runs, not when it was posted, so a placement with
        // no agent by then is skipped.
        BannerAgent agent = manager.getAdFetcherAgent(placementId);
        if (agent != null) {
            agent.loadBanner();
        }
    }
}
