/*
 * Load-state listener bound to a RewardedContext that discards both load outcomes, so it can stand
 * in wherever a non-null listener is needed.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.cache.AdLoadStateListener;

class DefaultAdLoadListener implements AdLoadStateListener {
    final RewardedContext rewardedContext;
    DefaultAdLoadListener(final RewardedContext rewardedContext) {
        this.rewardedContext =rewardedContext;
    }
    @Override
    public void onLoadFailed(int code, String msg) {
    }

    @Override
    public void onLoadSuccess(VideoAd videoAd) {
    }
}
