package com.talvirio.sdk.ads.listener;

/**
 * Callbacks of a media view.
 */
public interface NoxMediaListener {
    void onMediaShowSuccess();

    /**
     * NoxMediaView reports code 2005 here when the ad or its media is missing.
     */
    void onMediaShowError(int code, String msg);

    void onMediaClick();
}
