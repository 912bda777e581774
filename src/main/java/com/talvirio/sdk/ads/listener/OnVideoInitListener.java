package com.talvirio.sdk.ads.listener;

/**
 * Tells that the full-screen video player is ready.
 */
public interface OnVideoInitListener {
    /**
     * There is no failure callback; only readiness is reported.
     */
    void onInitSuccess();
}
