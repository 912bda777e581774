package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.NativeAd;
import java.util.List;

/**
 * Receives the popular-game list as native ads.
 */
public interface PopularGameRequestListener {
    /**
     * There is no failure callback; the outcome arrives as a list.
     */
    void onRequestFinish(List<NativeAd> ads);
}
