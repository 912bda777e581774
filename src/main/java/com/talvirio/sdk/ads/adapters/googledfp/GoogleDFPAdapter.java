/*
 * Connects the mediation layer's AbstractAdapter contract to the Google Mobile Ads SDK's publisher
 * classes for interstitial, rewarded, native and banner ads. Each load call checks its placement
 * and ad unit, asks the SDK for an ad, and on success wraps the identifiers into an SDK-side
 * entity. That entity's adId keys the network object in one of several maps held by the adapter.
 * Later show, availability and destroy calls receive the entity back and use its adId to find the
 * network object, so a load must succeed before the matching show. Show-time events reach caller
 * listeners through listener maps inherited from AbstractAdapter or through callbacks created per
 * show call, and close or failure paths remove that adId's entries.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvirio.sdk.setting.DebugSettings;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-adId state lives in plain HashMaps. Only the two native-ad maps are touched under
 * nativeDfpImpressionLock, and only in some of the methods that use them.
 */
public class GoogleDFPAdapter extends AbstractAdapter {

    private static final String TAG = "GoogleDFPAdapter";

    private boolean isInit = false;

    public GoogleDFPAdapter(String adapterId) {
        super(adapterId);
    }

    /**
     * Returns a new adapter only when ConfigCheckHelper.checkIfPackageMainClass accepts the
     * MobileAds class name, and null otherwise, so callers must check for null before using the
     * result.
     */
    public static GoogleDFPAdapter setupAdapter(String adapterId) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.google.android.gms.ads.MobileAds")) {
            return new GoogleDFPAdapter(adapterId);
        }
        return null;
    }

    @Override
    public void init(final String adapterId, BaseContext baseContext, final AdUnitEntity adUnitEntity, final OnVideoPlacementAvailableListener availableListener) {
        // Adds nothing to the base setup. The rewarded paths below read availableListener, which
        // is not assigned anywhere in this class.
        super.init(adapterId, baseContext, adUnitEntity, availableListener);
    }

    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final OnInterstitialLoadListener listener) {
        if (placementEntity != null && adUnitEntity != null) {

            final String placementId = placementEntity.getPlacementId();
            String sourceId = adUnitEntity.getSourceId();

            String appId = adUnitEntity.getNetworkAppId();

            final String bidRequestId = placementEntity.getBidRequestId();
            final String sessionId = placementEntity.getConfigSessionId();
            // This adId is captured by every callback below and becomes the key for
            // interstitialAds and interstitialShowListeners. It ties this load to the later
            // showInterstitialAd call that carries the same InterstitialAd entity.
            final String adId = generateAdId(placementId);

            final PublisherInterstitialAd publisherInterstitialAd = new PublisherInterstitialAd(getContext());
            // An empty or null sourceId fails the load with code -1 and sends no request to the
            // network.
            if (TextUtils.isEmpty(sourceId)) {
                if (listener != null) {
                    listener.onInterstitialLoadFailed(-1, "params error");
                }
                return;
            }
            publisherInterstitialAd.setAdUnitId(sourceId);
            // One listener serves both the load phase and the later show phase. Load outcomes go
            // to the load listener captured here, while show events look up whatever
            // OnInterstitialShowListener showInterstitialAd has registered under adId at the time
            // of the event.
            AdListener adListener = new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    errorLog(TAG, "loadInterstitialAd  onAdClosed");

                    // Looked up at event time rather than captured, because the show listener is
                    // registered only when the ad is shown.
                    OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                    if (showListener != null) {
                        showListener.onInterstitialClose();
                    }

                    // Frequency is counted per placement on close, after the caller has been told
                    // the interstitial closed.
                    AdPlacementManager.getInstance().increaseFrequency(context, placementId);

                    // Removing both entries ends this adId's life: isInterstitialAvailable then
                    // returns false, and a later show with the same entity reports a source error.
                    interstitialShowListeners.remove(adId);
                    clearShowedInterstitial(adId);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    errorLog(TAG, "loadInterstitialAd  onAdFailedToLoad---i:" + errorCode);
                    if (listener != null) {
                        // The network's error code is passed through unchanged, with a fixed
                        // message.
                        listener.onInterstitialLoadFailed(errorCode, "third load failed");
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    errorLog(TAG, "loadInterstitialAd  onAdLeftApplication");

                    OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                    if (showListener != null) {
                        // Leaving the app is what callers see as the click; onAdClicked below only
                        // logs.
                        showListener.onInterstitialClick();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    errorLog(TAG, "loadInterstitialAd  onAdOpened");
                    OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                    if (showListener != null) {
                        // The opening of the full-screen ad is what callers see as the impression;
                        // onAdImpression below only logs.
                        showListener.onInterstitialImpression();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                    // The ad is stored only here, so until the network reports a load the adId has
                    // no entry and isInterstitialAvailable is false for it.
                    interstitialAds.put(adId, publisherInterstitialAd);

                    // The entity carries the identifiers needed to find this ad again, and
                    // showInterstitialAd depends on its adId.
                    InterstitialAd interstitialAd = new InterstitialAd();
                    interstitialAd.setPlacementId(placementId);
                    interstitialAd.setNetworkSourceName("GoogleDFP");
                    interstitialAd.setSourceType("GoogleDFP");
                    interstitialAd.setBidRequestId(bidRequestId);
                    interstitialAd.setSessionId(sessionId);
                    interstitialAd.setAdId(adId);
                    interstitialAd.setAppId(appId);
                    interstitialAd.setSourceId(sourceId);


                    if (listener != null) {
                        listener.onInterstitialLoadSuccess(interstitialAd);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    errorLog(TAG, "loadInterstitialAd  onAdClicked");

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    errorLog(TAG, "onAdImpression");

                }
            };

            // The listener is attached before loadAd so that the load result is delivered to it.
            publisherInterstitialAd.setAdListener(adListener);

            // Default request with no targeting; each load builds its own.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

            publisherInterstitialAd.loadAd(adRequest);

        } else {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
        }
    }

    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final OnRewardedVideoLoadListener listener) {
        if (placementEntity != null && adUnitEntity != null) {
            final String placementId = placementEntity.getPlacementId();
            errorLog(TAG, "loadRewardedVideo put load pid true");

            String sourceId = adUnitEntity.getSourceId();

            String appId = adUnitEntity.getNetworkAppId();

            final String bidRequestId = placementEntity.getBidRequestId();
            final String sessionId = placementEntity.getConfigSessionId();
            if (TextUtils.isEmpty(sourceId)) {
                if (listener != null) {
                    listener.onLoadFailed(-1, "params error");
                }
                return;
            }
            // Unlike the interstitial path, adId is generated only after the source id check. It
            // keys rewardedAds for showRewardedVideo and isRewardedVideoAvailable.
            final String adId = generateAdId(placementId);

            // Built from the inherited context field with the source id as the ad unit.
            final RewardedAd rewardedAd = new RewardedAd(context, sourceId);

            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Put into rewardedAds only on success. The entity handed to the caller is
                    // what later identifies the ad.
                    rewardedAds.put(adId, rewardedAd);
                    RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                    rewardedVideoAd.setPlacementId(placementId);
                    rewardedVideoAd.setSourceType("GoogleDFP");
                    rewardedVideoAd.setNetworkSourceName("GoogleDFP");
                    rewardedVideoAd.setBidRequestId(bidRequestId);
                    rewardedVideoAd.setSessionId(sessionId);
                    rewardedVideoAd.setAdId(adId);
                    rewardedVideoAd.setSourceId(sourceId);
                    rewardedVideoAd.setAppId(appId);
                    if (listener != null) {
                        listener.onLoadSuccess(rewardedVideoAd);
                    }
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdFailedToLoad---i:" + errorCode);

                    // On load failure the placement is reported unavailable before the load
                    // listener hears of it, and any stored entry for adId is dropped.
                    if (availableListener != null) {
                        availableListener.onVideoPlacementAvailableListener(placementId, false);
                    }
                    if (listener != null) {
                        listener.onLoadFailed(errorCode, "third load failed");
                    }
                    clearShowedReward(adId);

                }


            };
            rewardedAd.loadAd(new PublisherAdRequest.Builder().build(), adLoadCallback);
        } else {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
        }
    }

    @Override
    public void showRewardedVideo(final RewardedVideoAd rewardedVideoAd, final OnAdapterVideoShowListener listener) {
        errorLog(TAG, "showRewardedVideo");
        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        final String adId = rewardedVideoAd.getAdId();
        final String placementId = rewardedVideoAd.getPlacementId();
        // Showing needs a non-empty adId and placementId plus an Activity, because RewardedAd.show
        // takes the Activity it presents from. A non-Activity context falls through to the params
        // error branch.
        if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(placementId) && context != null && context instanceof Activity) {
            final RewardedAd rewardedAd = rewardedAds.get(adId);
            // A missing or not-yet-loaded ad is treated like a failed load: the placement is
            // marked unavailable, the caller gets a source error, and the entry is removed.
            if (rewardedAd == null || !rewardedAd.isLoaded()) {
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (listener != null) {
                    listener.onVideoError(-1, "third source error");
                }
                clearShowedReward(adId);
                return;
            }
            // These callbacks are created per show call and close over this call's listener, so
            // rewarded ads need no listener map.
            RewardedAdCallback callback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    errorLog(TAG, "showRewardVideo  onRewardedVideoAdOpened");
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    errorLog(TAG, "showRewardVideo  onRewardedVideoAdClosed");
                    if (listener != null) {
                        listener.onVideoClose();
                    }
                    // After close the adId is no longer stored, so another show with the same
                    // entity reports a source error and isRewardedVideoAvailable returns false.
                    clearShowedReward(adId);
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    errorLog(TAG, "showRewardVideo  onRewarded");

                    if (listener != null) {
                        // The reward amount is passed on as a string. A null RewardItem gives "0",
                        // and an amount of 5 gives "5".
                        int coinCount = 0;
                        if (rewardItem != null) {
                            coinCount = rewardItem.getAmount();
                        }
                        listener.onVideoRewarded(String.valueOf(coinCount), placementId);
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int scode) {
                    // A show failure passes the network's code through but leaves the entry in
                    // rewardedAds.
                    if (listener != null) {
                        listener.onVideoError(scode, "google dfp reward show error");
                    }
                }
            };
            rewardedAd.show((Activity) context, callback);

        } else {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
        }
    }

    @Override
    public void showInterstitialAd(final InterstitialAd interstitialAd, final OnInterstitialShowListener showListener) {
        errorLog(TAG, "showInterstitialAd - put pid false");

        if (interstitialAd == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        final String adId = interstitialAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        // The show listener is put into interstitialShowListeners before show() so that the
        // AdListener from loadInterstitialAd finds it when the ad opens. A null showListener is
        // stored as-is, and the callbacks skip it.
        PublisherInterstitialAd publisherInterstitialAd = interstitialAds.get(adId);
        if (publisherInterstitialAd != null && publisherInterstitialAd.isLoaded()) {
            interstitialShowListeners.put(adId, showListener);
            publisherInterstitialAd.show();
        } else {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "third source error");
            }

            // A stale or unloaded ad is removed, so availability checks stop reporting it.
            clearShowedInterstitial(adId);
        }
    }

    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, final int templateType, final OnNativeLoadListener listener) {
        // Template type 1 is refused before any other check; showNativeAd also reports it as not
        // supported.
        if (templateType == 1) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "type error");
            }
            return;
        }

        if (placementEntity != null && adUnitEntity != null) {

            final String placementId = placementEntity.getPlacementId();

            final String bidRequestId = placementEntity.getBidRequestId();
            final String sessionId = placementEntity.getConfigSessionId();

            errorLog(TAG, "loadNativeAd");
            String sourceId = adUnitEntity.getSourceId();

            String appId = adUnitEntity.getNetworkAppId();

            // AdLoader.Builder needs a context, so a null context fails the same way as a missing
            // source id.
            if (TextUtils.isEmpty(sourceId) || getContext() == null) {
                if (listener != null) {
                    listener.onNativeLoadFailed(-1, "params error");
                }
                return;
            }

            AdLoader.Builder builder = new AdLoader.Builder(getContext(), sourceId);
            // On success, the loaded UnifiedNativeAd is cached by saveGoogleDFPAppInstallSource,
            // which also assigns the NativeAd's adId, and the caller receives a one-element list.
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    if (unifiedNativeAd != null) {
                        errorLog(TAG, "adload finish:" + unifiedNativeAd);

                        errorLog(TAG, "adload finish:" + "headline:::" + unifiedNativeAd.getHeadline());
                        errorLog(TAG, "adload finish:" + "icon:::" + unifiedNativeAd.getIcon());
                        errorLog(TAG, "adload finish:" + "images:::" + unifiedNativeAd.getImages());
                        errorLog(TAG, "adload finish:" + "starRating:::" + unifiedNativeAd.getStarRating());
                        errorLog(TAG, "adload finish:" + "adChoicesInfo:::text::::" + unifiedNativeAd.getAdChoicesInfo());
                        errorLog(TAG, "adload finish:" + "body::::" + unifiedNativeAd.getBody());
                        errorLog(TAG, "adload finish:" + "calltoAction::::" + unifiedNativeAd.getCallToAction());

                        // The createTime set here is the start of the one-hour window that
                        // isNativeAdValid measures.
                        NativeAd tempNativeAd = new NativeAd();
                        tempNativeAd.setPlacementId(placementId);
                        tempNativeAd.setNetworkSourceName("GoogleDFP");
                        tempNativeAd.setSourceType("GoogleDFP");
                        tempNativeAd.setTemplateType(templateType);
                        tempNativeAd.setCreateTime(System.currentTimeMillis());
                        tempNativeAd.setBidRequestId(bidRequestId);
                        tempNativeAd.setSessionId(sessionId);
                        tempNativeAd.setAppId(appId);
                        tempNativeAd.setSourceId(sourceId);

                        // This must run before the listener is called, because the adId it sets is
                        // how showNativeAd, destroyNativeAd and the title lookup find the network
                        // ad.
                        saveGoogleDFPAppInstallSource(placementId, tempNativeAd, unifiedNativeAd);

                        List<NativeAd> nativeAdList = new ArrayList<>();
                        nativeAdList.add(tempNativeAd);
                        if (listener != null) {
                            listener.onNativeLoadSuccess(nativeAdList);
                        }
                    } else {
                        if (listener != null) {
                            listener.onNativeLoadFailed(-1, "success but null");
                        }
                    }
                }
            });
            // A separate AdListener for the loader. Only failures, clicks and impressions reach
            // callers; the other events only log.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    errorLog(TAG, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    errorLog(TAG, "onAdFailedToLoad");
                    if (listener != null) {
                        listener.onNativeLoadFailed(errorCode, "dfp load failed");
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    errorLog(TAG, "onAdClosed");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    errorLog(TAG, "onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    errorLog(TAG, "onAdLoaded");

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    errorLog(TAG, "onAdClicked");


                    // Click and impression listeners are looked up by placementId, not adId, so
                    // native ads shown for the same placement share whichever OnNativeShowListener
                    // is stored under that key.
                    OnNativeShowListener templateStateListener = templateListeners.get(placementId);
                    if (templateStateListener != null) {
                        templateStateListener.onTemplateClick();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    errorLog(TAG, "onAdImpression");
                    errorLog(TAG, "impression sessionId:" + sessionId + "---bidRequestId:" + bidRequestId);

                    OnNativeShowListener templateStateListener = templateListeners.get(placementId);
                    if (templateStateListener != null) {
                        templateStateListener.onTemplateImpression();
                    }
                }
            };
            builder.withAdListener(adListener);
            // Asks the network for landscape images.
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                    .build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adLoader.loadAd(adRequest);

        } else {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
        }
    }

    /**
     * Dispatches on the template type stored at load time. Every branch except -1 and 1 clears
     * adView, attaches a new view built for this network, copies the relevant styling from adView,
     * and passes the cached UnifiedNativeAd and the listener to that view's show method.
     */
    @Override
    public void showNativeAd(final NoxNativeView adView, NativeAd nativeAd, final OnNativeShowListener listener) {

        if (nativeAd == null || adView == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "third params error");
            }
            return;
        }

        int templateType = nativeAd.getTemplateType();

        String adId = nativeAd.getAdId();

        // As a side effect, the lookup copies the cached network ad into the impression map; see
        // getDFPAppInstallImpressionSource.
        UnifiedNativeAd appInstallSource = getDFPAppInstallImpressionSource(adId);

        switch (templateType) {
            case -1:
                // Type -1 fills a caller-provided layout, so it works only when adView is a
                // CustomNoxNativeView.
                if (adView instanceof CustomNoxNativeView) {
                    DFPCustomNativeViewFiller.fillDFPNative((CustomNoxNativeView) adView, nativeAd, appInstallSource, listener);
                } else {
                    if (listener != null) {
                        listener.onTemplateError(-1, "not support");
                    }
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support");
                }
                break;
            case 2:
                //模板二

                DFPBottomInstallView dfpBottomInstallView = new DFPBottomInstallView(getContext());
                adView.removeAllViews();
                adView.addView(dfpBottomInstallView);
                dfpBottomInstallView.show(nativeAd, appInstallSource, listener);
                break;
            case 3:
                //模板三
                DFPSimpleFeedView dfpSimpleFeedView = new DFPSimpleFeedView(getContext());

                adView.removeAllViews();
                adView.addView(dfpSimpleFeedView);
                dfpSimpleFeedView.show(nativeAd, appInstallSource, listener);
                break;
            // Types 2 and 4 render with the same view class and no styling copied from adView.
            case 4:

                //模板四
                DFPBottomInstallView dfp4BottomInstallView = new DFPBottomInstallView(getContext());
                adView.removeAllViews();
                adView.addView(dfp4BottomInstallView);
                dfp4BottomInstallView.show(nativeAd, appInstallSource, listener);
                break;
            // Types 5 and 7 copy the background colour, call-to-action colours and ad-flag choice
            // from adView before attaching.
            case 5:
                //模板五
                DFPBottomInstallView2 dfp5BottomInstallView2 = new DFPBottomInstallView2(getContext());
                dfp5BottomInstallView2.setBottomInstallViewBgColor(adView.getBackgroundColor());
                dfp5BottomInstallView2.setCallToActionBgColor(adView.getCallToActionBgColor());
                dfp5BottomInstallView2.setCallToActionTextColor(adView.getCallToActionTextColor());
                dfp5BottomInstallView2.hideAdFlag(adView.isNeedHideAdFlag());
                adView.removeAllViews();
                adView.addView(dfp5BottomInstallView2);
                dfp5BottomInstallView2.show(nativeAd, appInstallSource, listener);
                break;
            // Type 6 takes a background drawable id instead of colours, plus the ad-flag choice.
            case 6:
                //模板六
                DFPNativeCardView dfp6NativeCardView = new DFPNativeCardView(getContext());
                dfp6NativeCardView.setBottomInstallBackgroundDrawable(adView.getBackgroundDrawableId());
                dfp6NativeCardView.hideAdFlag(adView.isNeedHideAdFlag());
                adView.removeAllViews();
                adView.addView(dfp6NativeCardView);
                dfp6NativeCardView.show(nativeAd, appInstallSource, listener);
                break;
            case 7:
                //模板七
                DFPMagicFloatView dfp7NativeCardView = new DFPMagicFloatView(getContext());
                dfp7NativeCardView.setBottomInstallViewBgColor(adView.getBackgroundColor());
                dfp7NativeCardView.setCallToActionBgColor(adView.getCallToActionBgColor());
                dfp7NativeCardView.setCallToActionTextColor(adView.getCallToActionTextColor());
                dfp7NativeCardView.hideAdFlag(adView.isNeedHideAdFlag());
                adView.removeAllViews();
                adView.addView(dfp7NativeCardView);
                dfp7NativeCardView.show(nativeAd, appInstallSource, listener);
                break;

            // Type 8 takes both the drawable id and the colours, but not the ad-flag setting.
            case 8:

                DFPAutoFillBottomView dfpAutoFillBottomView = new DFPAutoFillBottomView(getContext());
                dfpAutoFillBottomView.setBottomInstallBackgroundDrawable(adView.getBackgroundDrawableId());
                dfpAutoFillBottomView.setBottomInstallViewBgColor(adView.getBackgroundColor());
                dfpAutoFillBottomView.setCallToActionBgColor(adView.getCallToActionBgColor());
                dfpAutoFillBottomView.setCallToActionTextColor(adView.getCallToActionTextColor());
                adView.removeAllViews();
                adView.addView(dfpAutoFillBottomView);
                dfpAutoFillBottomView.show(nativeAd, appInstallSource, listener);

                break;
            // Unknown types return without touching adView or calling the listener.
            default:

                break;
        }
    }

    /**
     * Destroys the network ad found through the impression lookup, then drops adId from both
     * native maps. A missing entry skips destroy but still removes the keys.
     */
    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        String adId = nativeAd.getAdId();

        UnifiedNativeAd appInstallSource = getDFPAppInstallImpressionSource(adId);
        if (appInstallSource != null) {
            appInstallSource.destroy();
        }

        removeDFPAppInstallSource(adId);
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {

        if (nativeAd == null) {
            return false;
        }

        String adId = nativeAd.getAdId();
        UnifiedNativeAd appInstallSource = getDFPAppInstallImpressionSource(adId);

        long createTime = nativeAd.getCreateTime();

        // Valid only when the network ad is still cached and fewer than 3600 seconds have passed
        // since load. For example, a createTime 3,599,999 ms ago passes and one 3,600,000 ms ago
        // fails.
        return appInstallSource != null && isInPeriodTime(createTime, 3600);
    }

    /**
     * Returns the network headline, or null when the entity is null or no network ad is cached for
     * its adId.
     */
    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        if (nativeAd == null) {
            return null;
        }

        String adId = nativeAd.getAdId();

        UnifiedNativeAd appInstallSource = getDFPAppInstallImpressionSource(adId);

        if (appInstallSource != null) {
            return appInstallSource.getHeadline();
        }

        return null;
    }

    /**
     * Replaces the children of noxMediaView with a new MediaView that fills it. A null
     * noxMediaView returns with nothing changed.
     */
    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener listener) {
        if (noxMediaView == null) {
            return;
        }
        MediaView mediaView = new MediaView(noxMediaView.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        noxMediaView.removeAllViews();
        noxMediaView.addView(mediaView, layoutParams);
    }


    public void saveGoogleDFPAppInstallSource(String placementId, VideoAd videoAd, UnifiedNativeAd source) {
    }

    /**
     * Generates a fresh adId from the placement, writes it into the NativeAd, and caches the
     * network ad under that key. The lock keeps this write apart from the copy in
     * getDFPAppInstallImpressionSource.
     */
    public void saveGoogleDFPAppInstallSource(String placementId, NativeAd nativeAd, UnifiedNativeAd source) {
        String adId = generateAdId(placementId);
        nativeAd.setAdId(adId);
        synchronized (nativeDfpImpressionLock) {
            nativeDfpAppInstallCachedSources.put(adId, source);
        }
    }

    /**
     * Reads only the impression map, which getDFPAppInstallImpressionSource fills, so it returns
     * null for an adId that has been cached but never looked up.
     */
    public UnifiedNativeAd getDFPAppInstallSource(String adId) {
        if (!nativeDfpAppInstallImpressionSources.containsKey(adId)) {
            return null;
        }

        return nativeDfpAppInstallImpressionSources.get(adId);
    }

    /**
     * Reads the cached map directly, without the lock. Empty or unknown adIds return null.
     */
    public UnifiedNativeAd getDFPAppInstallCachedSource(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        if (nativeDfpAppInstallCachedSources.containsKey(adId)) {
            return nativeDfpAppInstallCachedSources.get(adId);
        }

        return null;
    }

    /**
     * Each call copies the cached value for adId into the impression map under the lock and then
     * returns it, so the two maps agree for adIds that have been looked up. If adId is not cached,
     * a null value is stored and null is returned.
     */
    public UnifiedNativeAd getDFPAppInstallImpressionSource(String adId) {
        synchronized (nativeDfpImpressionLock) {
            if (TextUtils.isEmpty(adId)) {
                return null;
            }

            UnifiedNativeAd nativeTmpSource = nativeDfpAppInstallCachedSources.get(adId);
            nativeDfpAppInstallImpressionSources.put(adId, nativeTmpSource);
        }

        return nativeDfpAppInstallImpressionSources.get(adId);
    }

    /**
     * Removes adId from both native maps without taking the lock; empty adIds are ignored.
     */
    public void removeDFPAppInstallSource(String adId) {

        if (TextUtils.isEmpty(adId)) {
            return;
        }

        nativeDfpAppInstallImpressionSources.remove(adId);
        nativeDfpAppInstallCachedSources.remove(adId);
    }

    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, final PlacementEntity placementEntity, NoxBannerView bannerContainer, final OnBannerAdListener listener) {
        errorLog(TAG, "loadBannerAd");
        if (placementEntity != null && adUnitEntity != null) {

            final String placementId = placementEntity.getPlacementId();
            String sourceId = adUnitEntity.getSourceId();

            String appId = adUnitEntity.getNetworkAppId();

            final String bidRequestId = placementEntity.getBidRequestId();
            final String sessionId = placementEntity.getConfigSessionId();

            // Unlike the other load paths, an empty placementId also fails here, because adId is
            // derived from it.
            if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId)) {
                if (listener != null) {
                    listener.onAdError(-1, "params error");
                }
                return;
            }

            final String adId = generateAdId(placementId);
            Context context = getContext();

            final PublisherAdView publisherAdView = new PublisherAdView(context);
            publisherAdView.setAdUnitId(sourceId);
            // A null size is rejected with a size error before any request is sent.
            if (adSize == null) {
                if (listener != null) {
                    listener.onAdError(-1, "size error");
                }
                return;
            }

            // Only three exact sizes map to fixed network sizes: 320x50 to BANNER, 320x100 to
            // LARGE_BANNER and 300x250 to MEDIUM_RECTANGLE. Any other size, such as 728x90, falls
            // back to SMART_BANNER.
            if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
                publisherAdView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
            } else if (adSize.getWidth() == 320 && adSize.getHeight() == 100) {
                publisherAdView.setAdSizes(com.google.android.gms.ads.AdSize.LARGE_BANNER);
            } else if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
                publisherAdView.setAdSizes(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
            } else {
                publisherAdView.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER);
            }

            publisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    errorLog(TAG, "banner onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    errorLog(TAG, "banner onAdFailedToLoad");
                    if (listener != null) {
                        listener.onAdError(-1, "third load error");
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    errorLog(TAG, "banner onAdLeftApplication");
                    // Leaving the app is what callers see as the banner click.
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    errorLog(TAG, "banner onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // report only the first load of this banner view
                    if (!bannerLoad.containsKey(adId)) {
                        // The adId stays in bannerLoad after the first report. Later loads on the
                        // same view reach this check and return without calling onAdLoaded or
                        // saving the view again.
                        bannerLoad.put(adId, true);

                        BannerAd bannerAd = new BannerAd();
                        bannerAd.setPlacementId(placementId);
                        bannerAd.setNetworkSourceName("GoogleDFP");
                        bannerAd.setSourceType("GoogleDFP");
                        bannerAd.setCreateTime(System.currentTimeMillis());
                        bannerAd.setBidRequestId(bidRequestId);
                        bannerAd.setSessionId(sessionId);
                        bannerAd.setAdId(adId);
                        bannerAd.setSourceId(sourceId);
                        bannerAd.setAppId(appId);
                        // The view is saved only here, so showBannerAd reports a source error for
                        // an adId whose banner never loaded.
                        saveDFPBannerViewByAdId(adId, publisherAdView);
                        if (listener != null) {
                            listener.onAdLoaded(bannerAd);
                        }

                        errorLog(TAG, "banner onAdLoaded");
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    errorLog(TAG, "banner onAdClicked");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    errorLog(TAG, "banner onAdImpression");
                }


            });

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            // The request runs on the same view instance that showBannerAd later attaches.
            publisherAdView.loadAd(adRequest);


        } else {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
        }
    }

    /**
     * After clearing the container, attaches the saved view at its own size, centred horizontally,
     * and reports the impression as soon as the view is attached.
     */
    @Override
    public void showBannerAd(NoxBannerView bannerContainer, BannerAd bannerAd, OnBannerShowListener listener) {

        if (bannerAd == null || bannerContainer == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third params error");
            }
            return;
        }

        String adId = bannerAd.getAdId();

        PublisherAdView publisherAdView = getDFPBannerView(adId);

        if (publisherAdView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerContainer.removeAllViews();
            bannerContainer.addView(publisherAdView, layoutParams);

            if (listener != null) {
                listener.onBannerImpression();
            }

        } else {
            if (listener != null) {
                listener.onBannerError(-1, "third source error");
            }
        }
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {

        if (bannerAd == null) {
            return;
        }
        String adId = bannerAd.getAdId();

        PublisherAdView publisherAdView = getDFPBannerView(adId);

        if (publisherAdView != null) {
            // The listener is cleared before destroy, so later callbacks from the view no longer
            // reach the listener set in loadBannerAd.
            publisherAdView.setAdListener(null);
            publisherAdView.destroy();
        }

        // The entry is removed even when no view was stored.
        removeDFPBannerView(adId);
    }

    /**
     * Both banner maps are keyed by the adId from generateAdId. bannerLoad marks adIds whose first
     * load has been reported, and dfpBannerViews holds the loaded view for showing and destroying.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    private Map<String, PublisherAdView> dfpBannerViews = new HashMap<>();

    private void saveDFPBannerViewByAdId(String adId, PublisherAdView publisherAdView) {
        dfpBannerViews.put(adId, publisherAdView);
    }

    private PublisherAdView getDFPBannerView(String adId) {
        if (dfpBannerViews.containsKey(adId)) {
            return dfpBannerViews.get(adId);
        }

        return null;
    }

    private void removeDFPBannerView(String adId) {
        dfpBannerViews.remove(adId);
    }

    /**
     * Loaded network ads keyed by adId. Entries are added on load success and removed by the close
     * and failure paths above.
     */
    private Map<String, PublisherInterstitialAd> interstitialAds = new HashMap<>();
    private Map<String, RewardedAd> rewardedAds = new HashMap<>();

    /**
     * True only for an adId whose rewarded ad was stored and still reports itself loaded.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if (rewardedAds.containsKey(adId)) {
            RewardedAd rewardedAd = rewardedAds.get(adId);
            if (rewardedAd != null) {
                return rewardedAd.isLoaded();
            }
        }
        return false;
    }

    /**
     * True only for an adId whose interstitial was stored and still reports itself loaded.
     */
    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (interstitialAds.containsKey(adId)) {
            PublisherInterstitialAd publisherInterstitialAd = interstitialAds.get(adId);
            if (publisherInterstitialAd != null) {
                return publisherInterstitialAd.isLoaded();
            }
        }
        return false;
    }

    @Override
    public String getMediationSDKVersion() {
        // Reports the version string of the linked Mobile Ads SDK, not the adapter's own version.
        return MobileAds.getVersionString();
    }

    @Override
    public void setDebugMode(Context context, AdUnitEntity adUnitEntity, boolean enabled) {
    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity adUnitEntity) {
    }

    /**
     * Only drops the reference; no network call is made.
     */
    public void clearShowedInterstitial(String adId) {
        interstitialAds.remove(adId);
    }

    public void clearShowedReward(String adId) {
        rewardedAds.remove(adId);
    }

    /**
     * Native network ads are held in two maps: the cached map, filled at load time, and the
     * impression map, filled on lookup. Both are keyed by the adId written into the NativeAd.
     */
    private Map<String, UnifiedNativeAd> nativeDfpAppInstallCachedSources = new HashMap<>();
    private Map<String, UnifiedNativeAd> nativeDfpAppInstallImpressionSources = new HashMap<>();
    /**
     * Guards the write in saveGoogleDFPAppInstallSource and the copy in
     * getDFPAppInstallImpressionSource. The other readers and removeDFPAppInstallSource do not
     * take it.
     */
    private final Object nativeDfpImpressionLock = new Object();

    /**
     * Read once when the class loads, so later changes to DebugSettings.DEBUG do not affect
     * logging.
     */
    private static boolean logable = DebugSettings.DEBUG;

    /**
     * Logging happens only when DebugSettings.DEBUG is set, and it uses the error level for
     * every message.
     */
    private void errorLog(String tag, String content) {
        if (logable) {
            Log.e(tag, content);
        }
    }

    /**
     * True when fewer than sec seconds have passed since time, given in milliseconds; with sec set
     * to 3600 the cutoff is 3,600,000 ms. A time in the future gives a negative interval and
     * counts as inside the period.
     */
    private boolean isInPeriodTime(long time, long sec) {
        long interval = System.currentTimeMillis() - time;
        return interval < (sec * 1000);
    }

    @Override
    public String getAdapterVersion() {
        return "2.4.9";
    }
}
