package com.talvirio.sdk.export.listener;

/**
 * Callbacks of a banner shown by NoxBannerView.
 */
public interface OnBannerShowListener {
    void onBannerImpression();

    void onBannerClick();

    /**
     * Errors come as a code and a message rather than an exception.
     */
    void onBannerError(int code, String msg);
}
