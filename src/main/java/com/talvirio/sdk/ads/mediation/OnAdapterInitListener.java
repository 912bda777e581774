package com.talvirio.sdk.ads.mediation;

/**
 * Result of initialising a network adapter.
 */
public interface OnAdapterInitListener {
    void onInitSuccess();

    /**
     * A failure carries no code or message.
     */
    void onInitFailed();
}
