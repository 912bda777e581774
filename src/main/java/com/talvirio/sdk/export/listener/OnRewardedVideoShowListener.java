package com.talvirio.sdk.export.listener;

/**
 * Callbacks of a shown rewarded video.
 */
public interface OnRewardedVideoShowListener {
    void onRewardedVideoStart();

    void onRewardedVideoPlaying();

    void onRewardedVideoFinish();

    void onRewardedVideoClick();

    /**
     * The reward arrives as a string. Its format is set by the code that fires this.
     */
    void onRewardedVideoRewarded(String reward);

    void onRewardedVideoClose();

    void onRewardedVideoError(int code, String msg);
}
