/*
 * Routes a request to show a loaded interstitial or rewarded video ad to the mediation adapter for
 * that ad's network. Both show methods work the same way. When the caller passes no listener, they
 * use one stored for the ad's placement through setListener. They reject bad input by calling the
 * listener's error method with code -1 and returning early. Otherwise they find the adapter
 * through AdUnitManager by network source name and log a show event that carries the placement's
 * cached-ad count from AdRequestExecutor. They then hand the adapter a show proxy that records and
 * forwards every later callback.
 */
package com.talvirio.sdk.adrequest;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 不同媒体的按需代理类
 */
public class AdShowManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdShowManager instance;

    /**
     * Listeners the app registered per placement; a show without its own listener uses them.
     */
    private final Map<String, OnInterstitialShowListener> interstitialListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by placement id; a second setListener for the same id replaces the first.
     */
    private final Map<String, OnRewardedVideoShowListener> rewardedListeners = new ConcurrentHashMap<>();

    /**
     * A null placement id or null listener is ignored, leaving any earlier registration in place.
     */
    public void setListener(String placementId, OnInterstitialShowListener listener) {
        if (placementId != null && listener != null) {
            interstitialListeners.put(placementId, listener);
        }
    }

    public void setListener(String placementId, OnRewardedVideoShowListener listener) {
        if (placementId != null && listener != null) {
            rewardedListeners.put(placementId, listener);
        }
    }

    public static AdShowManager getInstance() {
        if (instance == null) {
            instance = new AdShowManager();
        }

        return instance;
    }

    public void showInterstitial(InterstitialAd ad, OnInterstitialShowListener listener) {
        // The fallback needs the ad's placement id, so when the ad is null only a listener passed
        // in directly hears the error below.
        if (listener == null && ad != null && ad.getPlacementId() != null) {
            listener = interstitialListeners.get(ad.getPlacementId());
        }
        if (ad == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "ad source error");
            }
            return;
        }

        String networkSourceName = ad.getNetworkSourceName();
        // The network source name is the key for finding the adapter, so an empty or null name
        // fails here with code -1.
        if (TextUtils.isEmpty(networkSourceName)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "ad params error");
            }
            return;
        }

        // Null means no adapter is available for that network, which is reported as "not found
        // adapter".
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(
                networkSourceName
        );

        if (adapter == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "not found adapter");
            }
            return;
        }

        String placementId = ad.getPlacementId();
        String sourceId = ad.getSourceId();
        String appId = ad.getAppId();
        String bidRequestId = ad.getBidRequestId();
        String sessionId = ad.getSessionId();
        // Ads still cached for this placement at show time, recorded with the show event.
        int cacheLen = AdRequestExecutor.getInstance().getCachedCount(placementId);

        //log
        FirebaseLog.getInstance().trackSDKShowEvent(
                placementId,
                sourceId,
                appId,
                networkSourceName,
                cacheLen
        );

        // The proxy captures these ids now, so later impression and click logs carry the values
        // from this show.
        InterstitialShowProxy showProxy = new InterstitialShowProxy(
                this,
                networkSourceName,
                placementId,
                sourceId,
                appId,
                bidRequestId,
                sessionId,
                listener,
                ad);
        // The method returns once the adapter has the ad; impression, click, close and error then
        // arrive through the proxy.
        adapter.showInterstitialAd(ad, showProxy);
    }

    public void showRewardedVideo(RewardedVideoAd ad,
                                  OnRewardedVideoShowListener listener) {
        // With a null ad no lookup happens, so only an explicitly passed listener gets the "ad
        // source error".
        if (listener == null && ad != null && ad.getPlacementId() != null) {
            listener = rewardedListeners.get(ad.getPlacementId());
        }

        if (ad == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "ad source error");
            }
            return;
        }

        String placementId = ad.getPlacementId();
        String networkSourceName = ad.getNetworkSourceName();
        // Unlike the interstitial path, the rewarded path also requires a non-empty placement id
        // before it looks up the adapter.
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(networkSourceName)) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "ad params error");
            }
            return;
        }

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(
                networkSourceName
        );

        if (adapter == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "not found adapter");
            }
            return;
        }

        String sourceId = ad.getSourceId();
        String appId = ad.getAppId();
        String bidRequestId = ad.getBidRequestId();
        String sessionId = ad.getSessionId();
        // Read before the show, so the count still includes this ad if it came from the cache.
        int cacheLen = AdRequestExecutor.getInstance().getCachedCount(placementId);

        //log
        FirebaseLog.getInstance().trackSDKShowEvent(placementId, sourceId, appId, networkSourceName, cacheLen);

        RewardedVideoShowProxy showProxy = new RewardedVideoShowProxy(
                this,
                networkSourceName,
                placementId,
                sourceId,
                appId,
                bidRequestId,
                sessionId,
                listener,
                ad);
        // From here the rewarded callbacks (start, playing, finish, reward, click, close, error)
        // reach the app only through the proxy.
        adapter.showRewardedVideo(ad, showProxy);
    }
}
