package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.entity.NoxEvent;
import java.util.List;

/**
 * Result of loading native ads from the SDK's own network.
 */
public interface OnNativeAdListener {
    void onNativeAdLoadSuccess(List<NativeAd> ads);

    /**
     * A failure arrives as a NoxEvent rather than as a code and a message.
     */
    void onNativeAdLoadFailed(NoxEvent event);
}
