package com.talvirio.sdk.ads.cache;

import com.talvirio.sdk.ads.entity.VideoAd;

/**
 * Callback for the result of loading a video ad.
 *
 */
public interface AdLoadStateListener {

    /**
     * Ad loaded.
     *
     * @param videoAd the video ad, which is loaded  success
     */
    void onLoadSuccess(VideoAd videoAd);

    /**
     * Load failed.
     *
     * @param code         the error code
     * @param errorMessage the error message
     */
    void onLoadFailed(int code, String errorMessage);

}
