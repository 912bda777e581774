/*
 * A Runnable posted by BannerShowTracker. When it runs, it looks up the agent currently registered
 * for its placement id and reloads that banner.
 */
package com.talvirio.sdk.ads.banner;

class BannerRefreshTask implements Runnable {
    final BannerShowTracker manager;
    final String placementId;

    BannerRefreshTask(BannerShowTracker manager,String placementId) {
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        BannerAgent agent=manager.getAgent(placementId);
        agent.loadBanner();
    }
}
