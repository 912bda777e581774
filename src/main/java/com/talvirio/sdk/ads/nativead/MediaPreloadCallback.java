/*
 * Serves as the completion callback for the background video download that NativeContext starts
 * when a parsed ad has a video file.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.ads.cache.AdCallback;

class MediaPreloadCallback implements AdCallback {

    final NativeContext nativeContext;

    MediaPreloadCallback(NativeContext nativeContext) {
        this.nativeContext = nativeContext;
    }

    @Override
    public void onResult(String result) {

    }
}
