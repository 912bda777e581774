/*
 * Receives a download task's integer result code, converted to a string.
 */
package com.talvirio.sdk.ads.cache;

public interface AdCallback {

    void onResult(String result);
}
