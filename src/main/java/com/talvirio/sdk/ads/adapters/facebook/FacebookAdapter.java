/*
 * Connects the mediation layer's adapter interface to the Audience Network SDK for interstitial,
 * rewarded video, native and banner ads. Each load method checks its inputs, creates an SDK ad
 * object, attaches a listener and calls loadAd. That listener's onAdLoaded stores the SDK object
 * in a map under an ad id and hands the caller a plain entity carrying that id. Show, availability
 * and destroy methods later find the SDK object again through the entity's ad id, so the id made
 * at load time ties the calls together. Show-time events go to listeners held in inherited maps,
 * looked up by ad id or, for native ads, by placement id.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.talvirio.sdk.setting.DebugSettings;
import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keep stops R8/ProGuard shrinking from removing or renaming the class. Per-ad state lives in the
 * HashMaps below, keyed by ad id strings, so one adapter instance serves many loaded ads at once.
 */
@Keep
public class FacebookAdapter extends AbstractAdapter {
    private final static String TAG = "FacebookAdapter";
    /**
     * Read once per instance from DebugSettings.DEBUG; errorLog checks it on every call, so
     * whether this adapter logs is fixed for its whole life.
     */
    private final boolean logable = DebugSettings.DEBUG;

    /**
     * Loaded rewarded video objects keyed by ad id. onAdLoaded fills it, showRewardedVideo and
     * isRewardedVideoAvailable read it, and clearShowedRewardedVideo destroys and removes entries
     * one id at a time.
     */
    private Map<String,RewardedVideoAd> rewardedVideoAds = new HashMap<>();
    /**
     * Same role as rewardedVideoAds, for interstitials; entries are destroyed and removed per id
     * by clearShowedInterstitial.
     */
    private Map<String,InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Becomes true only when this adapter itself calls AudienceNetworkAds.initialize, which lets
     * init skip the SDK check afterwards.
     */
    private boolean isInit = false;
    /**
     * Native objects land here on load through saveFacebookNativeSource; the impression map gets
     * an entry for an id only when getFacebookNativeImpressionSource is called for it. The
     * NativeBannerAd pair below follows the same two-step pattern.
     */
    private Map<String,NativeAd> nativeFacebookCachedSources = new HashMap<>();
    private Map<String,NativeBannerAd> nativeFacebookBannerCachedSources = new HashMap<>();
    private Map<String,NativeAd> nativeFacebookImpressionSources = new HashMap<>();
    private Map<String, NativeBannerAd> nativeFacebookBannerImpressionSources = new HashMap<>();
    /**
     * Each lock guards writes to its cached map and the copy into its impression map; the plain
     * getters and the remove methods touch the maps without it.
     */
    private final Object nativeFacebookImpressionLock = new Object();
    private final Object nativeFacebookBannerImpressionLock = new Object();
    /**
     * Records ad ids whose banner load has already been reported, so a later onAdLoaded for the
     * same AdView is not passed on again.
     */
    private Map<String,Boolean> bannerLoad = new HashMap<>();
    /**
     * One AdView per ad id, stored when a banner loads and fetched again by showBannerAd and
     * destroyBannerAd.
     */
    private Map<String,AdView> facebookBannerViews = new HashMap<>();

    public FacebookAdapter(String adapterName) {
        super(adapterName);
    }

    /**
     * Returns null instead of an adapter unless ConfigCheckHelper accepts the class name
     * com.facebook.ads.Ad, so callers must handle a null result.
     */
    public static FacebookAdapter setupAdapter(String adapterName) {
        if (!ConfigCheckHelper.checkIfPackageMainClass("com.facebook.ads.Ad")) {
            return null;
        }
        return new FacebookAdapter(adapterName);
    }

    /**
     * Writes at error level under the given tag, but only when logable is true; every SDK callback
     * in this class reports through it.
     */
    private void errorLog(String tag, String msg) {
        if (logable) {
            Log.e(tag, msg);
        }
    }

    @Override
    public String getAdapterName() {
        String adapterName = super.getAdapterName();
        return adapterName;
    }


    @Override
    public void init(String source, BaseContext baseContext, AdUnitEntity entity, OnVideoPlacementAvailableListener availableListener) {
        // The superclass call runs on every init, whether or not the SDK still needs starting
        // here.
        super.init(source, baseContext, entity, availableListener);
        if (!isInit) {
            // The SDK is started only when this adapter has not done so and the SDK says it is not
            // yet initialized. If something else already started it, isInit stays false and this
            // check simply runs again on the next init.
            if (!AudienceNetworkAds.isInitialized(baseContext.getContext())) {
                isInit = true;
                AudienceNetworkAds.initialize(baseContext.getContext());
            }
        }

    }

    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placement, final OnInterstitialLoadListener listener) {
        // A missing placement or ad unit fails at once with code -1, and no SDK object is created.
        if (placement == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        final String placementId = placement.getPlacementId();
        String sourceId = adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String requestId = placement.getBidRequestId();
        final String configSessionId = placement.getConfigSessionId();
        // The ad id is made before the SDK request so every callback closure below captures the
        // same value; it becomes the key in interstitialAds and interstitialShowListeners.
        final String adId = generateAdId(placementId);

        // A load needs a source id, a context and an initialized SDK; if any is missing, the
        // listener gets -1 "params error" at once instead of waiting for an SDK callback.
        if (TextUtils.isEmpty(sourceId) || getContext() == null
                || !AudienceNetworkAds.isInitialized(getContext())) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
        } else {
            final InterstitialAd interstitialAd = new InterstitialAd(context, sourceId);
            final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    errorLog(TAG, "loadInterstitialAd onInterstitialDisplayed");
                }

                // Dismissal ends the ad's life: after the close callback, clearShowedInterstitial
                // destroys the SDK object and drops it from interstitialAds, so
                // isInterstitialAvailable turns false for this id.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    errorLog(TAG, "loadInterstitialAd onInterstitialDismissed");
                    // Show listeners are put in by showInterstitialAd under the same ad id, so a
                    // callback with no registered show listener only does its logging and cleanup.
                    OnInterstitialShowListener onInterstitialShowListener = interstitialShowListeners.get(adId);
                    if (onInterstitialShowListener != null) {
                        onInterstitialShowListener.onInterstitialClose();
                    }
                    // Clear the show
                    clearShowedInterstitial(adId);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    errorLog(TAG, "loadInterstitialAd  onError--code:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());
                    //clear show
                    clearShowedInterstitial(adId);
                    // The load listener gets the SDK's error code, but the SDK message is replaced
                    // by the fixed text "third load failed".
                    if (listener != null) {
                        listener.onInterstitialLoadFailed(adError.getErrorCode(), "third load failed");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                    // The SDK object is stored before the entity is built, so a load listener that
                    // calls showInterstitialAd or isInterstitialAvailable with the returned ad id
                    // right away finds it.
                    interstitialAds.put(adId, interstitialAd);
                    // The fully qualified name tells the mediation entity apart from the SDK's own
                    // InterstitialAd imported above; the entity carries only ids and labels, never
                    // the SDK object.
                    com.talvirio.sdk.ads.entity.InterstitialAd interstitialAdObj = new com.talvirio.sdk.ads.entity.InterstitialAd();
                    interstitialAdObj.setPlacementId(placementId);
                    interstitialAdObj.setSourceType("Facebook");
                    interstitialAdObj.setBidRequestId(requestId);
                    interstitialAdObj.setSessionId(configSessionId);
                    interstitialAdObj.setAdId(adId);
                    interstitialAdObj.setAppId(appId);
                    interstitialAdObj.setSourceId(sourceId);
                    interstitialAdObj.setNetworkSourceName("Facebook");
                    if (listener != null) {
                        listener.onInterstitialLoadSuccess(interstitialAdObj);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    errorLog(TAG, "loadInterstitialAd  onAdClicked");
                    // Clicks and impressions are passed on only when a show listener has been
                    // registered for this ad id, which happens just before show().
                    OnInterstitialShowListener onInterstitialShowListener = interstitialShowListeners.get(adId);
                    if (onInterstitialShowListener != null) {
                        onInterstitialShowListener.onInterstitialClick();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    errorLog(TAG, "onAdImpression");
                    OnInterstitialShowListener onInterstitialShowListener = interstitialShowListeners.get(adId);
                    if (onInterstitialShowListener != null) {
                        onInterstitialShowListener.onInterstitialImpression();
                    }
                }
            };
            // The listener is attached before loadAd so that no callback from this request can
            // arrive unheard.
            interstitialAd.setAdListener(interstitialAdListener);
            interstitialAd.loadAd();
        }
    }


    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placement, final OnRewardedVideoLoadListener listener) {
        if (placement == null || adUnitEntity == null) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }
        final String placementId = placement.getPlacementId();
        String sourceId = adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String requestId = placement.getBidRequestId();
        final String configSessionId = placement.getConfigSessionId();
        // As for interstitials, the ad id is fixed before the request and shared by every callback
        // below, keying rewardedVideoAds and videoShowListeners.
        final String adId = generateAdId(placementId);
        if (TextUtils.isEmpty(sourceId) || getContext() == null
                || !AudienceNetworkAds.isInitialized(getContext())) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
        } else {
            final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, sourceId);

            RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoCompleted");
                    errorLog(TAG, "loadRewardedVideo  onRewarded");
                    // Completion reports finish and then reward, in that order; the reward amount
                    // is sent as the string "0" with the placement id. Nothing is sent when no
                    // show listener is registered.
                    OnAdapterVideoShowListener onVideoShowListener = videoShowListeners.get(adId);
                    if (onVideoShowListener != null) {
                        onVideoShowListener.onVideoFinish();
                        onVideoShowListener.onVideoRewarded(String.valueOf(0), placementId);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoStarted");
                    // The SDK's impression logging is what marks the video as started for the show
                    // listener.
                    OnAdapterVideoShowListener onVideoShowListener = videoShowListeners.get(adId);
                    if (null != onVideoShowListener) {
                        onVideoShowListener.onVideoStart();
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdClosed");
                    OnAdapterVideoShowListener onVideoShowListener = videoShowListeners.get(adId);
                    if (onVideoShowListener != null) {
                        onVideoShowListener.onVideoClose();
                    }
                    // The show listener is removed before cleanup, so any later callback for this
                    // ad id finds no listener; clearShowedRewardedVideo then destroys the SDK
                    // object.
                    videoShowListeners.remove(adId);
                    // Clear the show
                    clearShowedRewardedVideo(adId);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdFailedToLoad---code:" + adError.getErrorCode());
                    // Besides the load listener, a failed load tells the inherited
                    // availableListener that this placement has no video ready.
                    if (availableListener != null) {
                        availableListener.onVideoPlacementAvailableListener(placementId, false);
                    }
                    if (listener != null) {
                        listener.onLoadFailed(adError.getErrorCode(), "third load failed");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdLoaded");
                    // Stored before the entity reaches the listener, so showRewardedVideo and
                    // isRewardedVideoAvailable can be called from onLoadSuccess.
                    rewardedVideoAds.put(adId, rewardedVideoAd);
                    com.talvirio.sdk.ads.entity.RewardedVideoAd rwadObj = new com.talvirio.sdk.ads.entity.RewardedVideoAd();
                    rwadObj.setPlacementId(placementId);
                    rwadObj.setSourceType("Facebook");
                    rwadObj.setNetworkSourceName("Facebook");
                    rwadObj.setBidRequestId(requestId);
                    rwadObj.setSessionId(configSessionId);
                    rwadObj.setAdId(adId);
                    rwadObj.setAppId(appId);
                    rwadObj.setSourceId(sourceId);

                    if (listener != null) {
                        listener.onLoadSuccess(rwadObj);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    errorLog(TAG, "loadRewardedVideo  onAdClicked");
                    OnAdapterVideoShowListener onVideoShowListener = videoShowListeners.get(adId);
                    if (onVideoShowListener != null) {
                        onVideoShowListener.onVideoClick();
                    }
                }
            };
            rewardedVideoAd.setAdListener(rewardedVideoAdListener);
            rewardedVideoAd.loadAd();
        }
    }


    @Override
    public void showRewardedVideo(com.talvirio.sdk.ads.entity.RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener) {
        errorLog(TAG, "showRewardedVideo - put pid false");
        // check params
        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }
        // The ad id comes from the entity built in loadRewardedVideo's onAdLoaded and is the key
        // to both rewardedVideoAds and videoShowListeners.
        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }
        RewardedVideoAd rvad = rewardedVideoAds.get(adId);
        // The ad is shown only when the SDK object exists, reports loaded and is not invalidated.
        // The listener goes into videoShowListeners before show() so the start, click, finish and
        // close callbacks can find it.
        if (rvad != null && rvad.isAdLoaded() && !rvad.isAdInvalidated()) {
            videoShowListeners.put(adId, listener);
            rvad.show();
        } else {
            // Otherwise the placement is reported unavailable, the caller gets -1 "third source
            // error", and any stored object for the id is destroyed and removed, so the same
            // entity cannot be shown later.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (listener != null) {
                listener.onVideoError(-1, "third source error");
            }
            clearShowedRewardedVideo(adId);
        }
    }

    @Override
    public void showInterstitialAd(com.talvirio.sdk.ads.entity.InterstitialAd interstitialAdObj, OnInterstitialShowListener listener) {
        errorLog(TAG, "showRewardedVideo - put pid false");
        // check params
        if (interstitialAdObj == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        // The ad id set in loadInterstitialAd's onAdLoaded keys both interstitialAds and
        // interstitialShowListeners.
        String adId = interstitialAdObj.getAdId();
        String placementId = interstitialAdObj.getPlacementId();
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        InterstitialAd ia = interstitialAds.get(adId);
        // Same readiness check as showRewardedVideo; registering the listener before show() lets
        // dismissal, click and impression callbacks reach it.
        if (ia != null && ia.isAdLoaded() && !ia.isAdInvalidated()) {
            interstitialShowListeners.put(adId, listener);
            ia.show();
        } else {
            // On failure only the listener hears of it; the map entry for the id stays as it is.
            if (listener != null) {
                listener.onInterstitialError(-1, "third source error");
            }
        }
    }


    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placement, final int templateType, final OnNativeLoadListener listener) {
        if (placement == null
                || adUnitEntity == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }
        String sourceId = adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String placementId = placement.getPlacementId();
        final String requestId = placement.getBidRequestId();
        final String configSessionId = placement.getConfigSessionId();

        errorLog(TAG, "loadNativeAd");

        // Unlike the interstitial and rewarded loads, an empty placement id also fails here; the
        // ad id and the template listener lookups are both derived from it later.
        if (TextUtils.isEmpty(sourceId)
                || TextUtils.isEmpty(placementId) || getContext() == null
                || !AudienceNetworkAds.isInitialized(getContext())) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
        } else {
            // Template types 3, 6 and 7 load the smaller NativeBannerAd and are tagged
            // "Facebook_banner"; type 1 is refused; any other value, such as -1, 2, 4, 5, 8 or 9,
            // loads a full NativeAd tagged "Facebook". showNativeAd reads the matching map for
            // each type, so these groupings must stay in step with it.
            if (templateType == 3
                    || templateType == 6
                    || templateType == 7) {
                final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, sourceId);
                NativeAdListener nativeBannerAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        errorLog(TAG, "onMediaDownloaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        errorLog(TAG, "onError:errorCode:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());
                        int errorCode = -1;
                        String errorMsg = "facebook error";
                        // The fallback code -1 and message "facebook error" are used only when
                        // adError is null.
                        if (adError != null) {
                            errorCode = adError.getErrorCode();
                            errorMsg = adError.getErrorMessage();
                        }
                        if (listener != null) {
                            listener.onNativeLoadFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        errorLog(TAG, "onAdLoaded:" + ad);
                        // Only the exact object created above is accepted; a null or different Ad
                        // is reported as a failure, so the stored source always belongs to this
                        // request.
                        if (ad == null || nativeBannerAd != ad) {
                            if (listener != null) {
                                listener.onNativeLoadFailed(-1, "success but null");
                            }
                        } else {
                            errorLog(TAG, "onAdLoaded:placementId:::" + ad.getPlacementId());
                            errorLog(TAG, "onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                            errorLog(TAG, "onAdLoaded:adBodyText:::" + nativeBannerAd.getAdBodyText());
                            errorLog(TAG, "onAdLoaded:adHeadLine:::" + nativeBannerAd.getAdHeadline());
                            errorLog(TAG, "onAdLoaded:advertiserName:::" + nativeBannerAd.getAdvertiserName());
                            errorLog(TAG, "onAdLoaded:adsocialContext:::" + nativeBannerAd.getAdSocialContext());
                            errorLog(TAG, "onAdLoaded:sponsoredTranslation:::" + nativeBannerAd.getSponsoredTranslation());
                            errorLog(TAG, "onAdLoaded:hasCallToAction:::" + nativeBannerAd.hasCallToAction());
                            errorLog(TAG, "onAdLoaded:adCallToAction:::" + nativeBannerAd.getAdCallToAction());
                            errorLog(TAG, "onAdLoaded:adChoicesImageUrl:::" + nativeBannerAd.getAdChoicesImageUrl());
                            errorLog(TAG, "onAdLoaded:adChoicesText:::" + nativeBannerAd.getAdChoicesText());
                            errorLog(TAG, "onAdLoaded:adChoicesImage:::" + nativeBannerAd.getAdChoicesIcon());
                            errorLog(TAG, "onAdLoaded:adChoicesLinkUrl:::" + nativeBannerAd.getAdChoicesLinkUrl());
                            errorLog(TAG, "onAdLoaded:adLinkDescription:::" + nativeBannerAd.getAdLinkDescription());

                            // The entity gets no ad id here; saveFacebookNativeBannerSource
                            // assigns one and stores the SDK object under it.
                            final com.talvirio.sdk.ads.entity.NativeAd nativeAdObj = new com.talvirio.sdk.ads.entity.NativeAd();
                            nativeAdObj.setPlacementId(placementId);
                            nativeAdObj.setNetworkSourceName("Facebook");
                            nativeAdObj.setSourceType("Facebook_banner");
                            nativeAdObj.setCreateTime(System.currentTimeMillis());

                            nativeAdObj.setTemplateType(templateType);
                            nativeAdObj.setBidRequestId(requestId);
                            nativeAdObj.setSessionId(configSessionId);
                            nativeAdObj.setSourceId(sourceId);
                            nativeAdObj.setAppId(appId);
                            List<com.talvirio.sdk.ads.entity.NativeAd> ads = new ArrayList<>();
                            ads.add(nativeAdObj);

                            // Must run before onNativeLoadSuccess, since it sets the ad id on
                            // nativeAdObj that every later lookup depends on.
                            saveFacebookNativeBannerSource(placementId, nativeAdObj, nativeBannerAd);

                            if (listener != null) {
                                errorLog(TAG, "load result success report");
                                listener.onNativeLoadSuccess(ads);
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        errorLog(TAG, "onAdClicked");
                        // Native click and impression callbacks look up templateListeners by
                        // placement id, not ad id, so all native ads loaded for one placement
                        // report to the one listener registered for it.
                        OnNativeShowListener onNativeTemplateStateListener = templateListeners.get(placementId);
                        if (onNativeTemplateStateListener != null) {
                            onNativeTemplateStateListener.onTemplateClick();
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        errorLog(TAG, "onLoggingImpression");
                        OnNativeShowListener onNativeTemplateStateListener = templateListeners.get(placementId);
                        if (onNativeTemplateStateListener != null) {
                            onNativeTemplateStateListener.onTemplateImpression();
                        }
                    }
                };

                nativeBannerAd.setAdListener(nativeBannerAdListener);
                nativeBannerAd.loadAd();
            } else if (templateType == 1) {
                // Type 1 is never requested from the SDK; the listener gets -1 "type error"
                // synchronously.
                if (listener != null) {
                    listener.onNativeLoadFailed(-1, "type error");
                }
            } else {
                // Same listener flow as the NativeBannerAd branch above, but the source is stored
                // with saveFacebookNativeSource and the entity's source type is "Facebook".
                final NativeAd nativeAd = new NativeAd(getContext(), sourceId);
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        errorLog(TAG, "onMediaDownloaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        errorLog(TAG, "onError:errorCode:" + adError.getErrorCode() + "---message:" + adError.getErrorMessage());
                        int errorCode = -1;
                        String errorMsg = "facebook error";
                        if (adError != null) {
                            errorCode = adError.getErrorCode();
                            errorMsg = adError.getErrorMessage();
                        }
                        if (listener != null) {
                            listener.onNativeLoadFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        errorLog(TAG, "onAdLoaded:" + ad);
                        // As in the banner branch, a null Ad or one that is not this request's
                        // object is reported as "success but null".
                        if (ad == null || nativeAd != ad) {
                            if (listener != null) {
                                listener.onNativeLoadFailed(-1, "success but null");
                            }
                        } else {
                            errorLog(TAG, "onAdLoaded:placementId:::" + ad.getPlacementId());
                            errorLog(TAG, "onAdLoaded:isAdInvalidated:::" + ad.isAdInvalidated());
                            errorLog(TAG, "onAdLoaded:adBodyText:::" + nativeAd.getAdBodyText());
                            errorLog(TAG, "onAdLoaded:adHeadLine:::" + nativeAd.getAdHeadline());
                            errorLog(TAG, "onAdLoaded:advertiserName:::" + nativeAd.getAdvertiserName());
                            errorLog(TAG, "onAdLoaded:adsocialContext:::" + nativeAd.getAdSocialContext());
                            errorLog(TAG, "onAdLoaded:sponsoredTranslation:::" + nativeAd.getSponsoredTranslation());
                            errorLog(TAG, "onAdLoaded:hasCallToAction:::" + nativeAd.hasCallToAction());
                            errorLog(TAG, "onAdLoaded:adCallToAction:::" + nativeAd.getAdCallToAction());
                            errorLog(TAG, "onAdLoaded:adChoicesImageUrl:::" + nativeAd.getAdChoicesImageUrl());
                            errorLog(TAG, "onAdLoaded:adChoicesText:::" + nativeAd.getAdChoicesText());
                            errorLog(TAG, "onAdLoaded:adChoicesImage:::" + nativeAd.getAdChoicesIcon());
                            errorLog(TAG, "onAdLoaded:adChoicesLinkUrl:::" + nativeAd.getAdChoicesLinkUrl());
                            errorLog(TAG, "onAdLoaded:adLinkDescription:::" + nativeAd.getAdLinkDescription());
                            final com.talvirio.sdk.ads.entity.NativeAd nativeAdObj = new com.talvirio.sdk.ads.entity.NativeAd();
                            nativeAdObj.setPlacementId(placementId);
                            nativeAdObj.setNetworkSourceName("Facebook");
                            nativeAdObj.setSourceType("Facebook");
                            nativeAdObj.setCreateTime(System.currentTimeMillis());

                            nativeAdObj.setTemplateType(templateType);
                            nativeAdObj.setBidRequestId(requestId);
                            nativeAdObj.setSessionId(configSessionId);
                            nativeAdObj.setAppId(appId);
                            nativeAdObj.setSourceId(sourceId);
                            // Sets the entity's ad id and caches the SDK object before the list is
                            // handed to the listener.
                            saveFacebookNativeSource(placementId, nativeAdObj, nativeAd);
                            List<com.talvirio.sdk.ads.entity.NativeAd> ads = new ArrayList<>();

                            ads.add(nativeAdObj);
                            if (listener != null) {
                                listener.onNativeLoadSuccess(ads);
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        errorLog(TAG, "onAdClicked");
                        OnNativeShowListener onNativeTemplateStateListener = templateListeners.get(placementId);
                        if (onNativeTemplateStateListener != null) {
                            onNativeTemplateStateListener.onTemplateClick();
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        errorLog(TAG, "onLoggingImpression");
                        OnNativeShowListener onNativeTemplateStateListener = templateListeners.get(placementId);
                        if (onNativeTemplateStateListener != null) {
                            onNativeTemplateStateListener.onTemplateImpression();
                        }
                    }
                };
                nativeAd.setAdListener(nativeAdListener);
                nativeAd.loadAd();
            }
        }
    }

    @Override
    public void showNativeAd(NoxNativeView noxNativeView, com.talvirio.sdk.ads.entity.NativeAd nativeAd, OnNativeShowListener listener) {
        // Both the container and the entity are required; either one null gives -1 "third params
        // error".
        if (nativeAd == null
                || noxNativeView == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "third params error");
            }
            return;
        }

        // The template type saved at load time picks the view. Most cases fetch the SDK object
        // through getFacebookNativeImpressionSource, which also records it in the impression map,
        // and pass it to a view whose show method does the binding.
        int templateType = nativeAd.getTemplateType();
        switch (templateType) {
            case 1: {
                // Type 1 uses an icon view styled from the container's background, title size and
                // color, icon margins, padding, width and corner radius; the source is passed on
                // without a null check.
                FacebookIconView facebookIconView = new FacebookIconView(noxNativeView.getContext());
                facebookIconView.setNativeBackgoundColor(noxNativeView.getBackgroundColor());
                facebookIconView.setNativeTitleSize(noxNativeView.getTitleSize());
                facebookIconView.setNativeTitleColor(noxNativeView.getTitleColor());
                facebookIconView.setNativeIconLeftMargin(noxNativeView.getIconLeftMargin());
                facebookIconView.setNativeIconTopMargin(noxNativeView.getIconTopMargin());
                facebookIconView.setNativeIconRightMargin(noxNativeView.getIconRightMargin());
                facebookIconView.setNativeIconBottomMargin(noxNativeView.getIconBottomMargin());
                facebookIconView.setNativeIconInnerViewPadding(noxNativeView.getInnerPadding());
                facebookIconView.setNativeIconWidth(noxNativeView.getIconWidth());
                facebookIconView.setNativeIconRoundCorner(noxNativeView.getIconRoundCorner());

                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookIconView);
                NativeAd source = getFacebookNativeImpressionSource(nativeAd.getAdId());
                facebookIconView.show(nativeAd, source, listener);
            }
            break;
            case 2: {
                // Types 2 and 3 use the SDK's own render templates. The listener is registered by
                // placement id with the Noxmobi instance before the source is checked, and a
                // missing source ends with -1 "ad source error".
                Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);
                NativeAd source = getFacebookNativeImpressionSource(nativeAd.getAdId());
                if (source == null) {
                    if (listener != null) {
                        listener.onTemplateError(-1, "ad source error");
                    }
                    return;
                }
                // A fixed 300-height template from NativeAdView.render replaces any earlier
                // children of the container.
                View nativeAdView = NativeAdView.render(noxNativeView.getContext(), source, NativeAdView.Type.HEIGHT_300);
                noxNativeView.removeAllViews();
                noxNativeView.addView(nativeAdView);
            }
            break;
            case 3: {
                Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);
                NativeBannerAd source = getFacebookNativeBannerImpressionSource(nativeAd.getAdId());
                if (source == null) {
                    if (listener != null) {
                        listener.onTemplateError(-1, "ad source error");
                    }
                    return;
                }
                // A 100-height banner template, laid out full width and wrap height on a container
                // whose background is forced to white.
                View nativeBannerAdView = NativeBannerAdView.render(noxNativeView.getContext(), source, NativeBannerAdView.Type.HEIGHT_100);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                noxNativeView.removeAllViews();
                noxNativeView.setBackgroundColor(Color.WHITE);
                noxNativeView.addView(nativeBannerAdView, layoutParams);
            }
            break;
            case 4: {
                // Type 4 uses a bottom install view with no styling copied from the container.
                FacebookBottomInstallView facebookBottomInstallView = new FacebookBottomInstallView(noxNativeView.getContext());

                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookBottomInstallView);
                NativeAd source = getFacebookNativeImpressionSource(nativeAd.getAdId());
                facebookBottomInstallView.show(nativeAd, source, listener);
            }
            break;
            case 6:
            case 7: {
                // Types 6 and 7 share a card view fed from the NativeBannerAd map, matching the
                // branch in loadNativeAd that loaded them.
                FacebookNativeCardView facebookNativeCardView = new FacebookNativeCardView(noxNativeView.getContext());
                facebookNativeCardView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());

                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookNativeCardView);
                NativeBannerAd source = getFacebookNativeBannerImpressionSource(nativeAd.getAdId());
                facebookNativeCardView.show(nativeAd, source, listener);
            }
            break;
            case 5: {
                // Type 5 copies the background and call-to-action colors from the container before
                // showing.
                FacebookBottomInstallView2 facebookBottomInstallView2 = new FacebookBottomInstallView2(noxNativeView.getContext());
                facebookBottomInstallView2.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                facebookBottomInstallView2.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                facebookBottomInstallView2.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());

                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookBottomInstallView2);
                NativeAd source = getFacebookNativeImpressionSource(nativeAd.getAdId());
                facebookBottomInstallView2.show(nativeAd, source, listener);
            }
            break;
            case 9: {
                // Type 9 copies colors, the background drawable and the hide-ad-flag setting from
                // the container into a feed card view.
                FacebookNativeFeedCardView facebookNativeFeedCardView = new FacebookNativeFeedCardView(noxNativeView.getContext());
                facebookNativeFeedCardView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                facebookNativeFeedCardView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                facebookNativeFeedCardView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                facebookNativeFeedCardView.setHeadlineTextColor(noxNativeView.getTitleColor());
                facebookNativeFeedCardView.setBodyTextColor(noxNativeView.getBodyColor());
                facebookNativeFeedCardView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());
                facebookNativeFeedCardView.hideAdFlag(noxNativeView.isNeedHideAdFlag());

                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookNativeFeedCardView);
                NativeAd source = getFacebookNativeImpressionSource(nativeAd.getAdId());
                facebookNativeFeedCardView.show(nativeAd, source, listener);
            }
            break;
            case 8: {
                // Type 8 copies background and call-to-action colors plus the background drawable
                // into an auto-fill bottom view.
                FacebookAutoFillBottomView facebookAutoFillBottomView = new FacebookAutoFillBottomView(noxNativeView.getContext());
                facebookAutoFillBottomView.setBottomInstallViewBgColor(noxNativeView.getBackgroundColor());
                facebookAutoFillBottomView.setCallToActionBgColor(noxNativeView.getCallToActionBgColor());
                facebookAutoFillBottomView.setCallToActionTextColor(noxNativeView.getCallToActionTextColor());
                facebookAutoFillBottomView.setBottomInstallBackgroundDrawable(noxNativeView.getBackgroundDrawableId());

                noxNativeView.removeAllViews();
                noxNativeView.addView(facebookAutoFillBottomView);
                NativeAd source = getFacebookNativeImpressionSource(nativeAd.getAdId());
                facebookAutoFillBottomView.show(nativeAd, source, listener);
            }
            break;
            case -1: {
                // Type -1 is the custom layout path: only a CustomNoxNativeView can be filled,
                // through FacebookCustomNativeViewFiller; any other container gets -1 "not
                // support".
                if (noxNativeView instanceof CustomNoxNativeView) {
                    CustomNoxNativeView customNoxNativeView = (CustomNoxNativeView) noxNativeView;
                    NativeAd source = getFacebookNativeImpressionSource(nativeAd.getAdId());
                    FacebookCustomNativeViewFiller.fillFacebookNative(customNoxNativeView, nativeAd, source, listener);
                } else {
                    if (listener != null) {
                        listener.onTemplateError(-1, "not support");
                    }
                }
            }
            break;
            // Unlisted types leave the container untouched and never call the listener.
            default: {
            }
            break;
        }

    }

    @Override
    public void destroyNativeAd(com.talvirio.sdk.ads.entity.NativeAd nativeAd) {
        if (null == nativeAd) {
            return;
        }

        // The source type saved at load time, "Facebook" or "Facebook_banner", picks which pair of
        // maps to use; any other value does nothing.
        String adId = nativeAd.getAdId();
        String sourceType = nativeAd.getSourceType();

        if ("Facebook".equals(sourceType)) {
            // Fetching through the impression getter also copies the entry into the impression
            // map, which the remove call just below clears again.
            NativeAd source = getFacebookNativeImpressionSource(adId);
            if (null != source) {
                source.destroy();
            }

            // Removal runs even when no source was found, clearing the id from both maps.
            removeFacebookNativeSource(adId);
        } else if ("Facebook_banner".equals(sourceType)) {
            NativeBannerAd source = getFacebookNativeBannerImpressionSource(adId);
            if (null != source) {
                source.destroy();
            }

            removeFacebookNativeBannerSource(adId);
        }
    }

    @Override
    public boolean isNativeAdValid(com.talvirio.sdk.ads.entity.NativeAd nativeAd) {
        if (null == nativeAd) {
            return false;
        }

        String adId = nativeAd.getAdId();
        String sourceType = nativeAd.getSourceType();

        // Valid means a source is present and the SDK has not invalidated it; a null entity, an
        // unknown source type or a missing source all give false.
        if ("Facebook".equals(sourceType)) {
            NativeAd source = getFacebookNativeImpressionSource(adId);
            if (null != source && !source.isAdInvalidated()) {
                return true;
            }
        } else if ("Facebook_banner".equals(sourceType)) {
            NativeBannerAd source = getFacebookNativeBannerImpressionSource(adId);
            if (null != source && !source.isAdInvalidated()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getNativeAdTitle(com.talvirio.sdk.ads.entity.NativeAd nativeAd) {
        if (null == nativeAd) {
            return null;
        }

        String adId = nativeAd.getAdId();
        String title = null;
        String sourceType = nativeAd.getSourceType();

        if ("Facebook".equals(sourceType)) {
            NativeAd source = getFacebookNativeImpressionSource(adId);
            if (null != source) {
                // The title is the advertiser name, not the headline; the result is null when the
                // entity, the source type or the source is missing.
                title = source.getAdvertiserName();
            }
        } else if ("Facebook_banner".equals(sourceType)) {
            NativeBannerAd source = getFacebookNativeBannerImpressionSource(adId);
            if (null != source) {
                title = source.getAdvertiserName();
            }
        }

        return title;
    }


    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, com.talvirio.sdk.ads.entity.NativeAd nativeAd, NoxMediaListener listener) {
        if (null == noxMediaView) {
            return;
        }

        // Any earlier content is replaced by a new MediaView that fills the container in both
        // directions.
        MediaView mediaView = new MediaView(noxMediaView.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        noxMediaView.removeAllViews();
        noxMediaView.addView(mediaView, layoutParams);
    }


    /**
     * Makes the ad id from the placement id, writes it onto the entity and caches the SDK object
     * under it; the entity's id is the only way back to this SDK object later.
     */
    public void saveFacebookNativeSource(String placementId, com.talvirio.sdk.ads.entity.NativeAd nativeAd, NativeAd nativeAdSource) {
        String adId = generateAdId(placementId);
        nativeAd.setAdId(adId);

        synchronized (nativeFacebookImpressionLock) {
            nativeFacebookCachedSources.put(adId, nativeAdSource);
        }
    }

    public void saveFacebookNativeSource(String placementId, VideoAd videoAd, NativeAd nativeAdSource) {
        // Unlike the overload above, the current time in milliseconds is appended to the placement
        // id before the id is generated, so placement "p1" at time 1000 passes "p11000".
        String adId = generateAdId(placementId + System.currentTimeMillis());
        videoAd.setAdId(adId);

        synchronized (nativeFacebookImpressionLock) {
            nativeFacebookCachedSources.put(adId, nativeAdSource);
        }
    }

    /**
     * Reads the impression map only, so it returns null for an id that is cached but has never
     * been fetched through getFacebookNativeImpressionSource.
     */
    public NativeAd getFacebookNativeSource(String adId) {
        if (!nativeFacebookImpressionSources.containsKey(adId))
            return null;

        return nativeFacebookImpressionSources.get(adId);
    }


    /**
     * Reads the cached map directly, without the lock; a null or empty id returns null without a
     * lookup.
     */
    public NativeAd getFacebookNativeCachedSource(String adId) {
        if (TextUtils.isEmpty(adId))
            return null;

        if (nativeFacebookCachedSources.containsKey(adId)) {
            NativeAd nativeAd = nativeFacebookCachedSources.get(adId);
            return nativeAd;
        }

        return null;
    }


    /**
     * Copies the cached entry for the id into the impression map under the lock and returns it. An
     * id with no cached entry stores null in the impression map and returns null, so
     * getFacebookNativeSource then also gives null.
     */
    public NativeAd getFacebookNativeImpressionSource(String adId) {
        synchronized (nativeFacebookImpressionLock) {
            if (TextUtils.isEmpty(adId))
                return null;

            NativeAd nativeAd = nativeFacebookCachedSources.get(adId);
            nativeFacebookImpressionSources.put(adId, nativeAd);
        }

        return nativeFacebookImpressionSources.get(adId);
    }

    /**
     * Clears the id from both maps without destroying the SDK object; destroyNativeAd calls
     * destroy first. An empty id does nothing.
     */
    public void removeFacebookNativeSource(String adId) {
        if (TextUtils.isEmpty(adId))
            return;

        nativeFacebookImpressionSources.remove(adId);
        nativeFacebookCachedSources.remove(adId);
    }


    /**
     * NativeBannerAd counterpart of saveFacebookNativeSource: generates the ad id from the
     * placement id, sets it on the entity and caches the source under its own lock.
     */
    public void saveFacebookNativeBannerSource(String placementId, com.talvirio.sdk.ads.entity.NativeAd nativeAd, NativeBannerAd nativeBannerAdSource) {
        String adId = generateAdId(placementId);
        nativeAd.setAdId(adId);

        synchronized (nativeFacebookBannerImpressionLock) {
            nativeFacebookBannerCachedSources.put(adId, nativeBannerAdSource);
        }
    }

    /**
     * Like getFacebookNativeSource, this sees only ids already copied into the impression map.
     */
    public NativeBannerAd getFacebookNativeBanner(String adId) {
        if(!nativeFacebookBannerImpressionSources.containsKey(adId)) {
            return null;
        }

        return nativeFacebookBannerImpressionSources.get(adId);
    }



    /**
     * Same copy-then-return steps as getFacebookNativeImpressionSource, on the NativeBannerAd maps
     * and lock.
     */
    public NativeBannerAd getFacebookNativeBannerImpressionSource(String adId) {
        synchronized (nativeFacebookBannerImpressionLock) {
            if (TextUtils.isEmpty(adId))
                return null;

            NativeBannerAd nativeAd = nativeFacebookBannerCachedSources.get(adId);
            nativeFacebookBannerImpressionSources.put(adId, nativeAd);
        }

        return nativeFacebookBannerImpressionSources.get(adId);
    }

    /**
     * Clears the id from both NativeBannerAd maps; the SDK object must be destroyed separately, as
     * destroyNativeAd does.
     */
    public void removeFacebookNativeBannerSource(String adId) {
        if (TextUtils.isEmpty(adId))
            return;

        nativeFacebookBannerImpressionSources.remove(adId);
        nativeFacebookBannerCachedSources.remove(adId);
    }


    @Override
    public boolean isBannerAvailable() {
        // Returns false on every call, whatever banners this adapter has loaded.
        return false;
    }

    @Override
    public void registerNativeStateListener(String placementId, OnNativeShowListener stateListener) {
        super.registerNativeStateListener(placementId, stateListener);
    }


    @Override
    public void loadBannerAd(AdUnitEntity sourceUnit, AdSize adSize, final PlacementEntity placement, final NoxBannerView nativeBanner, final OnBannerAdListener listener) {
        if (placement == null || sourceUnit == null) {
            if (listener != null) {
                listener.onAdError(-1, "third params error");
            }

            return;
        }
        final String placementId = placement.getPlacementId();
        String sourceId = sourceUnit.getSourceId();
        final String appId = sourceUnit.getNetworkAppId();
        final String requestId = placement.getBidRequestId();
        final String configSessionId = placement.getConfigSessionId();

        // Same preconditions as the native load, an empty placement id included, each failing with
        // -1 "params error".
        if (TextUtils.isEmpty(placementId)
                || TextUtils.isEmpty(sourceId) || getContext() == null
                || !AudienceNetworkAds.isInitialized(getContext())) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }

            return;
        }

        errorLog(TAG, "loadBannerAd");
        // A null size fails before any ad id is generated or SDK object created.
        if (adSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }

            return;
        }
        final String adId = generateAdId(placementId);

        com.facebook.ads.AdSize adsize;
        // Only three sizes are mapped, matched exactly: 320x50 to BANNER_HEIGHT_50, 320x100 to
        // BANNER_HEIGHT_90 and 300x250 to RECTANGLE_HEIGHT_250. Any other pair, such as 320x90,
        // reaches the last branch and fails with "size not support".
        if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
            adsize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
            errorLog(TAG, "loadBannerAd----size50");
        } else if (adSize.getWidth() == 320 && adSize.getHeight() == 100) {
            adsize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
            errorLog(TAG, "loadBannerAd----size90");
        } else if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
            adsize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
            errorLog(TAG, "loadBannerAd----size250");
        } else {
            errorLog(TAG, "loadBannerAd----size---width:" + adSize.getWidth() + "---height:" + adSize.getHeight());
            if (listener != null) {
                listener.onAdError(-1, "size not support");
            }

            return;
        }
        // The nativeBanner view passed in is not touched here; the AdView stays detached until
        // showBannerAd adds it.
        final AdView banner = new AdView(context, sourceId, adsize);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                errorLog(TAG, "banner onError");
                if (listener != null) {
                    listener.onAdError(adError.getErrorCode(), adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The bannerLoad check reports a load at most once per ad id; any further
                // onAdLoaded for the same AdView is ignored.
                if (!bannerLoad.containsKey(adId)) {
                    errorLog(TAG, "banner onAdLoaded");
                    bannerLoad.put(adId, true);
                    BannerAd bannerAd = new BannerAd();
                    bannerAd.setPlacementId(placementId);
                    bannerAd.setNetworkSourceName("Facebook");
                    bannerAd.setSourceType("Facebook");
                    bannerAd.setCreateTime(System.currentTimeMillis());

                    bannerAd.setBidRequestId(requestId);
                    bannerAd.setSessionId(configSessionId);
                    bannerAd.setAdId(adId);
                    bannerAd.setSourceId(sourceId);
                    bannerAd.setAppId(appId);
                    // Saved before the listener runs, so a showBannerAd call made from onAdLoaded
                    // finds the view.
                    saveFacebookBannerViewByAdId(adId, banner);
                    if (listener != null) {
                        listener.onAdLoaded(bannerAd);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                errorLog(TAG, "banner onAdClicked");
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                errorLog(TAG, "banner onLoggingImpression");
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        };

        banner.setAdListener(adListener);
        banner.loadAd();
    }


    @Override
    public void showBannerAd(NoxBannerView nativeBanner, BannerAd bannerAd, OnBannerShowListener listener) {
        if (nativeBanner == null || bannerAd == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third params error");
            }

            return;
        }
        String adId = bannerAd.getAdId();
        // Finds the AdView stored at load time by the entity's ad id; a missing one yields -1
        // "third source error".
        final AdView banner = getFacebookBannerView(adId);
        if (banner == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third source error");
            }
            return;
        }
        try {
            // An AdView can have only one parent, so it is detached from its earlier container
            // first; the cast expects that parent to be a NoxBannerView. Any exception while
            // detaching or adding is printed and swallowed, and the listener is not called.
            if (banner.getParent() != null) {
                ((NoxBannerView) (banner.getParent())).removeView(banner);
            }
            nativeBanner.removeAllViews();
            nativeBanner.addView(banner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts dp to pixels by screen density, adding 0.5 for rounding, but returns the sum as a
     * float without truncating it: 10 dp at density 1.5 gives 15.5.
     */
    public static float dip2px(Context context, double dpValue) {
        final double scale = context.getResources().getDisplayMetrics().density;
        double pxValue = dpValue * scale + 0.5;
        return Float.parseFloat(pxValue + "");
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        if (null == bannerAd) {
            return;
        }

        String adId = bannerAd.getAdId();
        AdView banner = getFacebookBannerView(adId);
        if (null != banner) {
            // The listener is cleared before destroy so that no further callbacks reach the
            // caller's banner listener for this ad.
            banner.setAdListener(null);
            banner.destroy();
        }

        // The map entry is removed even when no view was found for the id.
        removeFacebookBannerView(adId);
    }


    private void saveFacebookBannerViewByAdId(String adId, AdView adView) {
        facebookBannerViews.put(adId, adView);
    }

    /**
     * Returns null when no view has been saved for the id.
     */
    private AdView getFacebookBannerView(String adId) {
        if (facebookBannerViews.containsKey(adId)) {
            return facebookBannerViews.get(adId);
        }

        return null;
    }

    private void removeFacebookBannerView(String adId) {
        facebookBannerViews.remove(adId);
    }


    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        // True only when an SDK object is stored for the id, is loaded and has not been
        // invalidated; an unknown id gives false.
        boolean available = false;
        if (rewardedVideoAds.containsKey(adId)) {
            RewardedVideoAd rwad = rewardedVideoAds.get(adId);
            if (rwad != null) {
                available = !rwad.isAdInvalidated() && rwad.isAdLoaded();
            }
        }
        return available;
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        // Same test as isRewardedVideoAvailable, on the interstitial map.
        boolean available = false;
        if (interstitialAds.containsKey(adId)) {
            InterstitialAd ia = interstitialAds.get(adId);
            if (ia != null) {
                available = !ia.isAdInvalidated() && ia.isAdLoaded();
            }
        }
        return available;
    }


    /**
     * Destroys and removes the stored interstitial for the id; an empty or unknown id does
     * nothing. Runs on dismissal and on a load error.
     */
    private void clearShowedInterstitial(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (interstitialAds.containsKey(adId)) {
            InterstitialAd ia = interstitialAds.get(adId);
            if (ia != null) {
                ia.destroy();
            }
            interstitialAds.remove(adId);
        }
    }

    /**
     * Destroys and removes the stored rewarded video; runs on close and when showRewardedVideo
     * finds the ad not ready.
     */
    private void clearShowedRewardedVideo(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (rewardedVideoAds.containsKey(adId)) {
            RewardedVideoAd rwad = rewardedVideoAds.get(adId);
            if (rwad != null) {
                rwad.destroy();
            }
            rewardedVideoAds.remove(adId);
        }
    }


    @Override
    public void startDebuggerView(Context context, AdUnitEntity sourceUnit) {

    }

    /**
     * Sets the SDK's global debug-build flag; the context and ad unit arguments are not consulted.
     */
    @Override
    public void setDebugMode(Context context, AdUnitEntity sourceUnit, boolean isDebug) {
        AdSettings.setDebugBuild(isDebug);
    }

    /**
     * A fixed string returned on every call, not read from the SDK.
     */
    @Override
    public String getAdapterVersion() {
        return "2.5.5";
    }

    /**
     * Also a fixed string, independent of the SDK actually linked at runtime.
     */
    @Override
    public String getMediationSDKVersion() {
        return "5.6.0";
    }
}
