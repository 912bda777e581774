/*
 * Callback for a low-pool request pass that reports each outcome through
 * FirebaseLog.trackMediationRequest, passing 0 as the second argument for no-fill and 1 for retry
 * and 0 as the third for this pool. onRetry also asks the manager for another request for the same
 * placement, size and native type. Both report the low retry count from RetryManager, the
 * manager's stored start time and the time since this listener's own start.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.other.FirebaseLog;

class LowPoolRequestListener implements AdRequestPolicyExecutor.RequestCallback {

    final AdRequestPolicyManager controller;
    final int poolType;
    final String placementId;
    final long startTime;
    final int nativeType;
    final AdSize adSize;

    LowPoolRequestListener(AdRequestPolicyManager controller,int poolType,String placementId,
                           long startTime,AdSize adSize ,int nativeType) {
        this.controller = controller;
        this.poolType = poolType;
        this.placementId = placementId;
        this.startTime = startTime;
        this.adSize = adSize;
        this.nativeType = nativeType;
    }

    @Override
    public void onNoFill() {
        int poolSize = 0;
        // poolType 1 is reported as 1; any other value as 0.
        if(poolType == 1) {
            poolSize = 1;
        }
        int count = RetryManager.getInstance().getLowRetryCount(placementId);
        // -1 when the manager holds no low-pool start time for the placement.
        long startTime = controller.lowStartTimes.containsKey(placementId)
                ? controller.lowStartTimes.get(placementId) : -1;
        // Measured from this listener's startTime, not the manager's stored one.
        long lastTime = System.currentTimeMillis()-this.startTime;
        FirebaseLog.getInstance().trackMediationRequest(placementId,0,0,poolSize,count,
                startTime, "2.0.0",
                lastTime);

    }

    @Override
    public void onRetry() {
        int poolSize = 0;
        if(poolType == 1) {
            poolSize = 1;
        }
        int count = RetryManager.getInstance().getLowRetryCount(placementId);
        long startTime = controller.lowStartTimes.containsKey(placementId)
                ? controller.lowStartTimes.get(placementId) : -1;
        long lastTime = System.currentTimeMillis()-this.startTime;
        FirebaseLog.getInstance().trackMediationRequest(placementId,1,0,poolSize,count,
                startTime, "2.0.0",
                lastTime);
        controller.requestAd(2,0,adSize,placementId,this.nativeType);
    }

}
