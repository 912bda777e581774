package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.setting.ContextNames;

/**
 * Posted by {@link AdPlacementManager#loadAdRetry(String)}: loads the video placement again, as a
 * retry.
 */
class LoadRetryRunnable implements Runnable {
    final AdPlacementManager manager;
    final String placementId;

    LoadRetryRunnable(AdPlacementManager manager, String placementId) {
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        // This runs before the context check, so stopLoadAdRetry is called even when no rewarded
        // context exists and nothing loads.
        manager.stopLoadAdRetry(placementId);
        // The cast assumes that the context registered under this name is a RewardedContext.
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext(ContextNames.NAME_CONTEXT_REWARDED);
        if (context != null) {
            context.loadAdDetail(placementId, true, false);
        }
    }
}
