package com.talvirio.sdk.ads.entity;

/**
 * An interstitial ad: a video or a native creative.
 */
public class InterstitialAd extends NoxAd {
    private String impId;
    /**
     * Either source may be null. Nothing here makes exactly one of them set.
     */
    private VideoAdEntity videoSource;
    private NativeAd nativeSource;

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public VideoAdEntity getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(VideoAdEntity videoSource) {
        this.videoSource = videoSource;
    }

    public NativeAd getNativeSource() {
        return nativeSource;
    }

    public void setNativeSource(NativeAd nativeSource) {
        this.nativeSource = nativeSource;
    }
}
