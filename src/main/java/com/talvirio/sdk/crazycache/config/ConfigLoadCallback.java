/*
 * Callback pair marking the start and end of a config load.
 */
package com.talvirio.sdk.crazycache.config;

public interface ConfigLoadCallback {
    public void onStart();

    public void onFinish();
}
