package com.ralrilor.app.applock.common.ads.listener;

/**
 * Told by AdManager when the ad a screen waits for is cached (onAdReady) or dropped
 * (onAdDismissed). Callbacks come on the main thread.
 */
public interface AdListener {

    /**
     * Called when the awaited ad is cached and can be shown.
     */
    void onAdReady();

    void onAdDismissed();
}
