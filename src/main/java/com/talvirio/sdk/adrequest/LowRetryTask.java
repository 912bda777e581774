/*
 * Low-track counterpart of HighRetryTask: when it fires it clears the placement's low waiting flag
 * and task entry, then re-requests through AdRequestPolicyManager, differing from the high task
 * only in the second argument passed.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.entity.AdSize;

class LowRetryTask implements Runnable {
    final RetryManager manager;
    final String placementId;
    final AdSize size;
    final int nativeType;

    LowRetryTask(RetryManager manager, String placementId, AdSize size, int nativeType) {
        this.manager = manager;
        this.placementId = placementId;
        this.size = size;
        this.nativeType = nativeType;
    }

    @Override
    public void run() {
        // retry
        manager.lowRetryWaiting.put(placementId, false);

        manager.lowRetryTasks.remove(placementId);
        AdRequestPolicyManager.getInstance().requestAd(1, 0, size, placementId, nativeType);
    }
}
