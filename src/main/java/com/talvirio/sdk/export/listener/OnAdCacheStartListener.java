package com.talvirio.sdk.export.listener;

/**
 * Tells whether caching of a placement could start.
 */
public interface OnAdCacheStartListener {
    void startSuccess();

    /**
     * Reports why caching could not start, as a code and a message.
     */
    void startFailed(int code, String msg);
}
