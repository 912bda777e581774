/*
 * Delayed retry posted by RetryManager.postHighRetry: when it fires it marks the placement as no
 * longer waiting, drops its task entry, then re-requests the ad through AdRequestPolicyManager
 * with the stored size and native type.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.entity.AdSize;

class HighRetryTask implements Runnable {
    final String placementId;
    final RetryManager manager;
    final AdSize size;
    final int nativeType;

    HighRetryTask(RetryManager manager, String placementId, AdSize size, int nativeType) {
        this.manager = manager;
        this.placementId = placementId;
        this.size = size;
        this.nativeType = nativeType;
    }

    @Override
    public void run() {
        // retry
        manager.highRetryWaiting.put(placementId, false);

        manager.highRetryTasks.remove(placementId);
        AdRequestPolicyManager.getInstance().requestAd(1, 1, size, placementId, nativeType);
    }
}
