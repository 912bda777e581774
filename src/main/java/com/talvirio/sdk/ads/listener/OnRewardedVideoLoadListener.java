package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;

/**
 * Result of loading a rewarded video ad.
 */
public interface OnRewardedVideoLoadListener {
    void onLoadSuccess(RewardedVideoAd ad);

    void onLoadFailed(int code, String msg);
}
