/*
 * Feeds one AdRequestExecutor2 outcome back into AdRequestPolicyExecutor's waterfall for a
 * placement. Both outcomes mark the executor finished, remove the unit from the policy executor's
 * common sources and decrement the placement's in-flight count in requestingCounts. On failure it
 * asks nextPosition for the next source and loads it. On success it clears retry state for the
 * request type, increments the cached count and decrements remainingCounts. When no ads remain to
 * load, or the pool for the request type is exactly full, it stops the placement and calls the
 * policy executor's onRetry.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.List;

class PolicyLoadCallback implements AdLoadCallback {
    final AdRequestPolicyExecutor policyExecutor;
    final String placementId;
    final AdRequestExecutor2 requestExecutor;
    final AdUnitEntity adUnitEntity;
    final String adUnitId;
    /**
     * The source list for this placement's waterfall; failure passes it back to nextPosition and
     * loadAd unchanged.
     */
    final List sources;
    final AdSize adSize;
    final PlacementEntity placement;
    final int totalLoopTime;
    final int loopTime;
    final int cachePoolFlag;

    PolicyLoadCallback(final AdRequestPolicyExecutor policyExecutor, final String placementId, final AdRequestExecutor2 requestExecutor, final AdUnitEntity adUnitEntity, final String adUnitId, final List sources, final AdSize adSize, final PlacementEntity placement, final int totalLoopTime, final int loopTime, final int cachePoolFlag) {
        this.policyExecutor = policyExecutor;
        this.placementId = placementId;
        this.requestExecutor = requestExecutor;
        this.adUnitEntity = adUnitEntity;
        this.adUnitId = adUnitId;
        this.sources = sources;
        this.adSize = adSize;
        this.placement = placement;
        this.totalLoopTime = totalLoopTime;
        this.loopTime = loopTime;
        this.cachePoolFlag = cachePoolFlag;
    }

    @Override
    public void onFailed() {
        // Marked finished first, so the policy executor sees this executor as done before the next
        // source starts.
        requestExecutor.setFinished(true);
        policyExecutor.removeCommonSource(placementId, adUnitEntity.getAdUnitId());
        Logger.log("AdRequestPolicyExecutorwork for pid:" + placementId + ",load priority ad,cache failed");
        // A missing entry counts as 0, so the first decrement for an unseen placement stores -1.
        int pendingCount = policyExecutor.requestingCounts.containsKey(placementId) ? policyExecutor.requestingCounts.get(placementId) : 0;
        pendingCount--;
        policyExecutor.requestingCounts.put(placementId, pendingCount);

        // The next position is chosen after the in-flight count drops. loadAd reuses the loop and
        // pool values captured when this callback was built, not values re-read from the entity.
        int position = policyExecutor.nextPosition(placementId, sources);
        Logger.log("AdRequestPolicyExecutorwork for pid:" + placementId + ",load priority ad failed,next load,position:" + position);
        policyExecutor.loadAd(position, adSize, placement, sources, totalLoopTime, loopTime, cachePoolFlag);

    }

    @Override
    public void onSuccess() {
        Logger.log("AdRequestPolicyExecutorwork for pid:" + placementId + ",load priority ad,cached success");
        requestExecutor.setFinished(true);
        // Resets the loop time on the shared ad unit entity itself, so later loads of this unit
        // read 0.
        adUnitEntity.setLoopTime(0);
        policyExecutor.removeCommonSource(placementId, adUnitId);
        // Request type 1 clears the high retry count; every other type clears the low one.
        if (policyExecutor.requestType == 1) {
            RetryManager.getInstance().removeHighRetryCount(placementId);
        } else {
            RetryManager.getInstance().removeLowRetryCount(placementId);
        }

        policyExecutor.incrementCachedCount(placementId);

        int pendingCount = policyExecutor.requestingCounts.containsKey(placementId) ? policyExecutor.requestingCounts.get(placementId) : 0;
        pendingCount--;
        policyExecutor.requestingCounts.put(placementId, pendingCount);

        // Decrements only when an entry exists. Example: 2 becomes 1 and the waterfall keeps
        // going; 1 becomes 0 and the completion check below fires.
        if (policyExecutor.remainingCounts.containsKey(placementId)) {
            int remainingCount = policyExecutor.remainingCounts.get(placementId);
            policyExecutor.remainingCounts.put(placementId, --remainingCount);
        }
        boolean needCancel = false;
        // Type 1 compares the primary count with the high pool size, and type 0 compares the
        // secondary count with the low pool size. Any other type never sets needCancel. Because
        // the test is ==, a count already above the size does not trigger it.
        if (policyExecutor.requestType == 1) {
            needCancel = AdRequestExecutor.getInstance().getPrimaryCount(placementId) == PlacementConfigManager.getInstance().getHighPoolCacheSize(placementId);
        } else if (policyExecutor.requestType == 0) {
            needCancel = AdRequestExecutor.getInstance().getSecondaryCount(placementId) == PlacementConfigManager.getInstance().getLowPoolCacheSize(placementId);
        }
        // A placement with no remaining entry counts as 0 remaining;
        // the completion callback fires once 0 ads remain or the pool is full.
        if ((policyExecutor.remainingCounts.containsKey(placementId) ? policyExecutor.remainingCounts.get(placementId) : 0) == 0 || needCancel) {
            // The running flag is cleared before onRetry, so the callback can start a new round
            // for this placement.
            policyExecutor.setRunning(placementId, false);
            if (policyExecutor.requestType != 1) {
                int cacheType = policyExecutor.requestType;
            }

            Logger.log("AdRequestPolicyExecutorwork for pid:" + placementId + ",load success callback,CachedSize:" + AdRequestExecutor.getInstance().getSecondaryCount(placementId) + ",request again");

            // The policy executor's own callback is optional; without it the placement stops with
            // no further notice.
            if (policyExecutor.callback != null) {
                policyExecutor.callback.onRetry();
            }
        }
    }
}
