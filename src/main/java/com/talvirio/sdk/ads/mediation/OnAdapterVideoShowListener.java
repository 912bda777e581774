package com.talvirio.sdk.ads.mediation;

/**
 * Video callbacks a network adapter reports while showing a video.
 */
public interface OnAdapterVideoShowListener {
    void onVideoStart();

    /**
     * The interstitial path counts this callback as the impression.
     */
    void onVideoPlaying();

    void onVideoFinish();

    void onVideoClick();

    void onVideoClose();

    /**
     * The interstitial path ignores this callback, along with start and finish.
     */
    void onVideoRewarded(String reward, String placementId);

    void onVideoError(int code, String msg);
}
