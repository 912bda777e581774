/*
 * Base class that ad-network adapters extend. It holds the placement id, Android context and
 * listener maps that subclasses share, and declares the load, show, destroy, validity and debug
 * operations they implement. A caller first runs init or initForResult to store the placement id
 * and context. It then calls a load method, and later the matching show or destroy method with the
 * ad entity that the load produced. AdapterInvokeProxy picks an adapter by ad source name and
 * drives this init-then-load order.
 */
package com.talvirio.sdk.ads.mediation;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.core.util.HashUtil;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class AbstractAdapter {
    /**
     * Each call to init or initForResult overwrites this, so it always holds the placement from
     * the most recent initialization.
     */
    protected String noxPlacementId;
    protected OnVideoPlacementAvailableListener availableListener;
    /**
     * Taken from BaseContext.getContext() during either init method, or replaced directly through
     * setContext; it stays null until one of them runs.
     */
    protected Context context;
    /**
     * Native show listeners keyed by source id and filled through registerNativeStateListener; a
     * second registration for the same id replaces the first listener.
     */
    protected Map<String, OnNativeShowListener> templateListeners =
            new HashMap<>();
    /**
     * The base class never reads or writes this map or the interstitial map below, so their keys
     * and removal are left to subclasses.
     */
    protected Map<String, OnAdapterVideoShowListener> videoShowListeners
            = new HashMap<>();
    protected Map<String, OnInterstitialShowListener> interstitialShowListeners
            = new HashMap<>();
    private String adapterName;

    public AbstractAdapter(String name) {
        adapterName = name;
    }

    /**
     * Stores only the placement id and context and never calls adapterInitListener. An override
     * must therefore report onInitSuccess or onInitFailed, because AdapterInvokeProxy starts
     * loading only from onInitSuccess. The ad unit argument is not used here.
     */
    public void initForResult(String noxPlacementId, BaseContext context, AdUnitEntity _adUnitEntity, OnAdapterInitListener adapterInitListener) {
        this.noxPlacementId = noxPlacementId;
        this.context = context.getContext();
    }

    /**
     * Synchronous setup that stores the placement id, context and availability listener. The
     * listener may be null, and the interstitial path in AdapterInvokeProxy passes null.
     */
    public void init(String noxPlacementId, BaseContext context, AdUnitEntity _adUnitEntity, OnVideoPlacementAvailableListener noxVideoListener) {
        this.noxPlacementId = noxPlacementId;
        this.context = context.getContext();
        this.availableListener = noxVideoListener;
    }

    /**
     * Does nothing by default, so adapters without app-open support need no override.
     */
    public void initAppOpenAds(Application application) {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract boolean isNativeAdValid(NativeAd nativeAd);


    public abstract boolean isBannerAvailable();

    /**
     * Appends the current time in milliseconds before hashing, so one ad id gives different
     * results at different moments; for example, "abc" at 1700 ms hashes "abc1700". Two calls
     * within the same millisecond return the same id.
     */
    protected String generateAdId(String adId) {
        return HashUtil.hash(adId + System.currentTimeMillis());
    }

    public abstract boolean isInterstitialAvailable(String placementId);

    public abstract boolean isRewardedVideoAvailable(String placementId);

    public abstract void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener listener);

    public abstract void showInterstitialAd(InterstitialAd ad, OnInterstitialShowListener listener);

    public abstract void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener);

    public abstract void showRewardedVideo(RewardedVideoAd ad, OnAdapterVideoShowListener videoCallback);

    public abstract void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, int loadedOfferCount, OnNativeLoadListener onNativeLoadListener);

    public abstract void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener callback);

    public abstract void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView bannerView, OnBannerAdListener listener);

    public abstract void showBannerAd(NoxBannerView noxBannerView, BannerAd banner, OnBannerShowListener offerWallCallback);

    public abstract String getAdapterVersion();

    public abstract String getMediationSDKVersion();

    public abstract void fillNoxMediaView(NoxMediaView mediaView, NativeAd nativeAd, NoxMediaListener nativeEventListener);

    public abstract void destroyBannerAd(BannerAd ad);

    public abstract void destroyNativeAd(NativeAd nativeAd);

    public abstract String getNativeAdTitle(NativeAd nativeAd);

    public Context getContext() {
        return context;
    }

    public String getAdapterName() {
        return adapterName;
    }

    /**
     * The listener stays in templateListeners until the same source id is registered again;
     * nothing in the base class removes it.
     */
    public void registerNativeStateListener(String sourceId, OnNativeShowListener listener) {
        templateListeners.put(sourceId, listener);
    }

    public abstract void startDebuggerView(Context context, AdUnitEntity adUnitEntity);

    public abstract void setDebugMode(Context context, AdUnitEntity adUnitEntity, boolean isDebug);
}
