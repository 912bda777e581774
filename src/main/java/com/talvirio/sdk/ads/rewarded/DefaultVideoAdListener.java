/*
 * Load-state listener that keeps a RewardedContext but ignores every failure and success it
 * receives, leaving the context untouched.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.cache.AdLoadStateListener;

class DefaultVideoAdListener implements AdLoadStateListener {
    final RewardedContext rewardedContext;
    DefaultVideoAdListener(final RewardedContext rewardedContext) {
        this.rewardedContext =rewardedContext;
    }
    @Override
    public void onLoadFailed(int code, String msg) {
    }

    @Override
    public void onLoadSuccess(VideoAd videoAd) {
    }
}
