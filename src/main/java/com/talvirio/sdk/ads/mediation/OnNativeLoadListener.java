package com.talvirio.sdk.ads.mediation;

import com.talvirio.sdk.ads.entity.NativeAd;
import java.util.List;

/**
 * Result of a network adapter's native load.
 */
public interface OnNativeLoadListener {
    /**
     * The result is a list, so one load can yield several ads.
     */
    void onNativeLoadSuccess(List<NativeAd> ads);

    void onNativeLoadFailed(int code, String msg);
}
