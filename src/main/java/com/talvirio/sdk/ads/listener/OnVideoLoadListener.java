package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.cache.AdLoadStateListener;

/**
 * The video load callback under the name the rewarded and full-screen paths use.
 */
public interface OnVideoLoadListener extends AdLoadStateListener {
}
