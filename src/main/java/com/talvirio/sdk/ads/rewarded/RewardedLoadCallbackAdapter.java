/*
 * Adapts the generic video load callback to an OnRewardedVideoLoadListener. Failures pass through
 * unchanged, and each successful VideoAd is converted by RewardedContext before it is handed on.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;

class RewardedLoadCallbackAdapter  implements OnVideoLoadListener {
    final RewardedContext rewardedContext;
    final OnRewardedVideoLoadListener listener;
    RewardedLoadCallbackAdapter(final RewardedContext rewardedContext, OnRewardedVideoLoadListener listener) {
        this.rewardedContext =rewardedContext;
        this.listener =listener;
    }
    @Override
    public void onLoadFailed(int code, String msg) {
        // A null wrapped listener makes both callbacks drop the result.
        if (null != this.listener) {
            this.listener.onLoadFailed(code, msg);
        }
    }

    @Override
    public void onLoadSuccess(VideoAd videoAd) {
        if (null != this.listener) {
            // The conversion only happens when a listener exists.
            this.listener.onLoadSuccess(rewardedContext.parseVideoAdToRewardedVideoAd(videoAd));
        }
    }
}
