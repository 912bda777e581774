package com.talvirio.sdk.ads.listener;

/**
 * Result of opening an ad's click-out address.
 */
public interface OnAdClickOpenListener {
    void openSuccess();

    void openFailed(int code, String msg);
}
