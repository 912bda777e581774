package com.talvirio.sdk.export.listener;

/**
 * Callbacks of a shown interstitial.
 */
public interface OnInterstitialShowListener {
    void onInterstitialImpression();

    void onInterstitialClick();

    void onInterstitialClose();

    /**
     * Errors come as a code and a message rather than an exception.
     */
    void onInterstitialError(int code, String msg);
}
