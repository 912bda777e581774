/*
 * Handles the rewarded video load result for a request whose data lives in the
 * RewardedInitListener owner. Both paths send FirebaseLog a mediation request record with the time
 * elapsed since owner.requestTime. A success clears the loading flag, stores the ad in the static
 * rewardedVideoAds map under the placement id, resets its retry count to zero and calls
 * notifyWaitBack. A failure with error -3 only clears the loading flag; any other error goes to
 * the manager's rewarded retry.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.other.FirebaseLog;

class RewardedLoadListener implements OnRewardedVideoLoadListener {
    final RewardedInitListener owner;

    RewardedLoadListener(RewardedInitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadFailed(int error, String message) {
        Logger.logDefault("[MediationManagerHelper]work for pid:"
                + owner.placementId + ",mediation reward load failed,code:" + error + ",message:" + message);
        long spendTime = System.currentTimeMillis() - owner.requestTime;
        int rewardRetryTime = 0;
        long rewardStartTime = 0;
        if (owner.useStats) {
            rewardRetryTime = owner.manager.rewardRetryTime;
            rewardStartTime = owner.manager.rewardStartTime;
        }

        FirebaseLog.getInstance().trackThirdMediationRequest(owner.placementId, owner.useStats, rewardRetryTime,
                rewardStartTime, false, spendTime);

        // Error -3 ends this attempt with no retry; only the loading flag is cleared.
        if (error == -3) {
            owner.manager.loadingStates.put(owner.placementId, false);
            return;
        }
        owner.manager.retryRewardedVideoLoad(owner.scene, owner.placementId, owner.listener);
    }

    @Override
    public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + owner.placementId +
                ",mediation reward load success");
        // The ad is cached and the retry counter reset before notifyWaitBack runs for this
        // placement.
        owner.manager.loadingStates.put(owner.placementId, false);
        AdCacheManager.rewardedVideoAds.put(owner.placementId, rewardedVideoAd);
        owner.manager.retryCounts.put(owner.placementId, 0);
        owner.manager.notifyWaitBack(owner.placementId);

        long spendTime = System.currentTimeMillis() - owner.requestTime;
        long rewardStartTime = 0;
        int rewardRetryTime = 0;
        if (owner.useStats) {
            rewardRetryTime = owner.manager.rewardRetryTime;
            rewardStartTime = owner.manager.rewardStartTime;
        }

        // Same record as the failure path, but with success set to true.
        FirebaseLog.getInstance().trackThirdMediationRequest(owner.placementId, owner.useStats,
                rewardRetryTime, rewardStartTime, true, spendTime);
    }
}
