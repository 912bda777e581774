package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.entity.AdSize;

/**
 * Submitted to the low-priority pool before a request cycle's per-unit loads start: it installs
 * the pool's reporting callback for this cycle ({@link LowPoolRequestListener}, which logs no-fill
 * and retry outcomes against the cycle's begin time and re-requests on retry).
 */
class LowTaskRunnable implements Runnable {
    final AdRequestPolicyManager manager;
    final int trigger;
    final String placementId;
    final long beginTime;
    final AdSize adSize;
    final int nativeType;

    LowTaskRunnable(AdRequestPolicyManager manager, int trigger, String placementId, long beginTime, AdSize adSize, int nativeType) {
        this.manager = manager;
        this.trigger = trigger;
        this.placementId = placementId;
        this.beginTime = beginTime;
        this.adSize = adSize;
        this.nativeType = nativeType;
    }

    @Override
    public void run() {
        // The fields were captured at construction, so the callback reports against the submitting
        // cycle's begin time, size and native type, even if a later cycle has started since.
        manager.lowPool.setCallback(new LowPoolRequestListener(manager, trigger, placementId, beginTime, adSize, nativeType));
    }
}
