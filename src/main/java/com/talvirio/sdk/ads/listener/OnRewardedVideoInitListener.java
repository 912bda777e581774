package com.talvirio.sdk.ads.listener;

/**
 * Tells that the rewarded video player is ready.
 */
public interface OnRewardedVideoInitListener {
    /**
     * There is no failure callback; only readiness is reported.
     */
    void onInitSuccess();
}
