/*
 * Wraps the AdMob SDK behind the mediation layer's AbstractAdapter for interstitial, rewarded,
 * banner and native ads. Each ad type is used in two steps: a load call asks AdMob for an ad,
 * stores the network object in a map under a generated adId, and returns an SDK entity carrying
 * that adId. The matching show, availability or destroy call later finds the network object again
 * by that adId. The adapter translates AdMob callbacks into the SDK's load and show listeners, and
 * a debug flag swaps configured ad unit ids for fixed test ids.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvirio.sdk.setting.DebugSettings;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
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
 * Holds one adapter's state: per-adId maps of loaded AdMob objects for each ad type, plus the
 * inherited listener maps and context that the callbacks read. Entries enter a map only on a
 * successful load, or when a native ad is fetched, and leave it on close, a failed show or
 * destroy.
 */
public class AdMobAdapter extends AbstractAdapter {

    private final static String TAG = "AdMobAdapter";
    /**
     * Read once when the class loads, so later changes to DebugSettings.DEBUG do not turn adapter
     * logging on or off.
     */
    private static boolean logable = DebugSettings.DEBUG;

    /**
     * Shared by init and initAppOpenAds, so only the first of the two calls on this instance
     * initializes MobileAds; the second does nothing.
     */
    private boolean isInit = false;

    /**
     * Loaded interstitials keyed by adId; filled in onAdLoaded and removed by
     * clearShowedInterstitial.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Loaded rewarded ads keyed by adId; filled in onRewardedAdLoaded and removed by
     * clearShowedReward.
     */
    private Map<String, RewardedAd> rewardedAds = new HashMap<>();
    /**
     * Set through setDebugMode; when true, every load method uses the TEST_* id for its format
     * instead of the ad unit's source id.
     */
    private boolean isDebug = false;

    /**
     * Fixed ad unit ids, one per format, used only while isDebug is true.
     */
    private final static String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    private final static String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private final static String TEST_REWARDED = "ca-app-pub-3940256099942544/5224354917";
    private final static String TEST_NATIVE = "ca-app-pub-3940256099942544/2247696110";

    public AdMobAdapter(String sourceName) {
        super(sourceName);
    }

    /**
     * Returns an adapter only when ConfigCheckHelper.checkIfPackageMainClass reports true for the
     * MobileAds class name; otherwise it returns null, so callers must check the result before
     * using it.
     */
    public static AdMobAdapter setupAdapter(String sourceName) {

        boolean isSupport = ConfigCheckHelper.checkIfPackageMainClass("com.google.android.gms.ads.MobileAds");
        return isSupport ? new AdMobAdapter(sourceName) : null;
    }

    @Override
    public void init(String placementId, BaseContext context, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener availableListener) {
        // The superclass call runs on every init, but the MobileAds setup below runs only once per
        // adapter, using the unit's network app id and muting ad audio.
        super.init(placementId, context, adUnitEntity, availableListener);
        //video sdk init
        if (!isInit) {
            // The flag is set before initialize, so a second init is skipped even if the first is
            // still in progress.
            isInit = true;
            MobileAds.initialize(context.getContext(), adUnitEntity.getNetworkAppId());
            MobileAds.setAppMuted(true);

        }

    }

    @Override
    public void initAppOpenAds(Application application) {
        // Another one-time entry point that shares isInit with init: AppOpenAdsHelper is set up
        // only if this call comes before any init, because a later call sees isInit already true.
        if (!isInit) {
            isInit = true;
            MobileAds.initialize(application);
            MobileAds.setAppMuted(true);
            AppOpenAdsHelper.getInstance().init(application);
        }
    }

    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, final OnInterstitialLoadListener listener) {
        // Copies the ids into final locals because the AdListener below reads them after this
        // method has returned, when the load completes.
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = isDebug ? TEST_INTERSTITIAL : adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        // The adId is made here, before the request, so that load, show and close callbacks all
        // use the same key into interstitialAds and interstitialShowListeners.
        final String adId = generateAdId(placementId);

        InterstitialAd interstitialAd = new InterstitialAd(getContext());


        // An empty source id fails at once with code -1, and no request is sent to AdMob.
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        interstitialAd.setAdUnitId(sourceId);
        // One listener serves both phases: load results go to the load listener, and open, click
        // and close go to whatever show listener showInterstitialAd stored under this adId.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG, "loadInterstitialAd  onAdClosed");

                // On close the show listener is told first, then its entry and the stored
                // interstitial are dropped, so a closed ad cannot be shown again under this adId.
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    showListener.onInterstitialClose();
                }

                interstitialShowListeners.remove(adId);

                clearShowedInterstitial(adId);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                errorLog(TAG, "loadInterstitialAd  onAdFailedToLoad---i:" + errorCode);
                if (listener != null) {
                    listener.onInterstitialLoadFailed(errorCode, "third load failed");
                }
            }

            // Leaving the application is the event reported as a click; onAdClicked below only
            // logs.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG, "loadInterstitialAd  onAdLeftApplication");
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    showListener.onInterstitialClick();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                errorLog(TAG, "loadInterstitialAd  onAdOpened");
                // Opening the full-screen ad is the event reported as an impression;
                // onAdImpression below only logs.
                OnInterstitialShowListener showListener = interstitialShowListeners.get(adId);
                if (showListener != null) {
                    showListener.onInterstitialImpression();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                errorLog(TAG, "loadInterstitialAd  onAdLoaded");
                // The ad is stored before the success callback so that a show request made from
                // inside onInterstitialLoadSuccess can already find it.
                interstitialAds.put(adId, interstitialAd);
                com.talvirio.sdk.ads.entity.InterstitialAd intersitialAd = new com.talvirio.sdk.ads.entity.InterstitialAd();
                intersitialAd.setPlacementId(placementId);
                intersitialAd.setNetworkSourceName("AdMob");
                intersitialAd.setSourceType("AdMob");
                intersitialAd.setBidRequestId(bidId);
                intersitialAd.setSessionId(sessionId);
                intersitialAd.setAdId(adId);
                intersitialAd.setSourceId(sourceId);
                intersitialAd.setAppId(appId);

                if (listener != null) {
                    listener.onInterstitialLoadSuccess(intersitialAd);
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
        });

        // A plain request with no extra targeting; the load result arrives asynchronously through
        // the listener set above.
        AdRequest request = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(request);
    }

    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, final OnRewardedVideoLoadListener listener) {
        // Same flow as the interstitial load, except that the loaded ad goes into rewardedAds and
        // a failure also reports the placement as unavailable.
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = isDebug ? TEST_REWARDED : adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }


        // Made only after the source id check passes, so a parameter error never uses up an adId.
        final String adId = generateAdId(placementId);

        // Built from the inherited context field, not getContext(); showRewardedVideo later
        // requires this same field to be an Activity.
        final RewardedAd rewardedAd = new RewardedAd(context,
                sourceId);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                rewardedAds.put(adId, rewardedAd);
                // The ad was stored under adId just above, so isRewardedVideoAvailable(adId) is
                // true by the time onLoadSuccess runs.
                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                rewardedVideoAd.setPlacementId(placementId);
                rewardedVideoAd.setSourceType("AdMob");
                rewardedVideoAd.setNetworkSourceName("AdMob");
                rewardedVideoAd.setBidRequestId(bidId);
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
                // A failed load tells the availability listener the placement has no video before
                // it notifies the load listener, then clears any stored entry for this adId.
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (listener != null) {
                    listener.onLoadFailed(errorCode, "third load failed");
                }
                clearShowedReward(adId);
            }
        };


        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, final OnAdapterVideoShowListener listener) {
        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }
        String adId = rewardedVideoAd.getAdId();
        final String placementId = rewardedVideoAd.getPlacementId();
        // AdMob needs an Activity to show a rewarded ad, so a context that is null or not an
        // Activity fails here with code -1, just as a missing adId or placement id does.
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId) || context == null || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        final RewardedAd rewardedAd = rewardedAds.get(adId);
        // Shows only when the stored ad exists and still reports isLoaded; a missing or already
        // used ad goes to the else branch.
        if (rewardedAd != null && rewardedAd.isLoaded()) {

            rewardedAd.show((Activity) context, new RewardedAdCallback() {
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

                    // Closing removes the ad, so each loaded rewarded ad is shown once at most.
                    clearShowedReward(adId);
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    errorLog(TAG, "showRewardVideo  onRewarded");
                    if (listener != null) {
                        // A null reward item counts as amount 0, and the amount is passed on as
                        // text; for example, a reward of 10 reaches onVideoRewarded as "10"
                        // together with the placement id.
                        int amount = rewardItem != null ? rewardItem.getAmount() : 0;
                        listener.onVideoRewarded(String.valueOf(amount), placementId);
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    if (null != listener) {
                        listener.onVideoError(errorCode, "admob reward show error");
                    }
                }
            });
        } else {
            // With no usable ad, the placement is reported unavailable, the show fails with code
            // -1, and the stale adId entry is removed.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }

            if (listener != null) {
                listener.onVideoError(-1, "third source error");
            }
            clearShowedReward(adId);
        }
    }

    @Override
    public void showInterstitialAd(com.talvirio.sdk.ads.entity.InterstitialAd interstitialAd, OnInterstitialShowListener listener) {
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        String adId = interstitialAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        InterstitialAd admobInterstitialAd = interstitialAds.get(adId);
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            // The show listener must be stored before show(), because that AdListener looks it up
            // by adId as soon as the ad opens.
            interstitialShowListeners.put(adId, listener);
            admobInterstitialAd.show();
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "third source error");
            }

            // A failed show also removes the entry, so a later isInterstitialAvailable for this
            // adId returns false.
            clearShowedInterstitial(adId);
        }
    }

    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView contentBannerView, OnBannerAdListener listener) {
        errorLog(TAG, "loadBannerAd");
        if (placementEntity == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        final String placementId = placementEntity.getPlacementId();
        final String sourceId = isDebug ? TEST_BANNER : adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();
        final String bidId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }
        final String adId = generateAdId(placementId);

        // The local context from getContext() shadows the inherited context field for the rest of
        // this method.
        Context context = getContext();

        AdView bannerView = new AdView(context);
        bannerView.setAdUnitId(sourceId);

        if (adSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }

        // Only three exact sizes map to fixed AdMob sizes: 320x50 becomes BANNER, 320x100
        // LARGE_BANNER and 300x250 MEDIUM_RECTANGLE. Any other size, for example 728x90, falls
        // through to SMART_BANNER.
        if (adSize.getWidth().intValue() == 320
                && adSize.getHeight().intValue() == 50) {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        } else if (adSize.getWidth().intValue() == 320
                && adSize.getHeight().intValue() == 100) {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        } else if (adSize.getWidth().intValue() == 300
                && adSize.getHeight().intValue() == 250) {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        } else {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                errorLog(TAG, "banner onAdClosed");
            }

            // Load failures are passed on with AdMob's own error code, unlike the -1 codes used
            // for parameter errors above.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                errorLog(TAG, "banner onAdFailedToLoad");
                if (listener != null) {
                    listener.onAdError(errorCode, "third load error");
                }
            }

            // As with interstitials, leaving the application is what counts as a banner click.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                errorLog(TAG, "banner onAdLeftApplication");
                //onAdClick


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
                // The first onAdLoaded for an adId builds the BannerAd and notifies the listener.
                // bannerLoad entries are not removed in this class, so any later onAdLoaded from
                // the same view is ignored.
                if (!bannerLoad.containsKey(adId)) {
                    errorLog(TAG, "banner onAdLoaded");
                    bannerLoad.put(adId, true);
                    BannerAd bannerAd = new BannerAd();
                    bannerAd.setPlacementId(placementId);
                    bannerAd.setNetworkSourceName("AdMob");
                    bannerAd.setSourceType("AdMob");
                    bannerAd.setCreateTime(System.currentTimeMillis());
                    bannerAd.setBidRequestId(bidId);
                    bannerAd.setSessionId(sessionId);
                    bannerAd.setAdId(adId);
                    bannerAd.setAppId(appId);
                    bannerAd.setSourceId(sourceId);

                    // The AdView is saved before the listener is called, so showBannerAd can find
                    // it by the returned adId.
                    saveAdmobBannerViewByAdId(adId, bannerView);

                    if (listener != null) {
                        listener.onAdLoaded(bannerAd);
                    }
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
        AdRequest request = new AdRequest.Builder()
                .build();
        bannerView.loadAd(request);
    }

    @Override
    public void showBannerAd(NoxBannerView contentBannerView, BannerAd bannerAd, OnBannerShowListener listener) {
        if (bannerAd == null || contentBannerView == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third params error");
            }
            return;
        }

        final String adId = bannerAd.getAdId();

        AdView adView = getAdmobBannerView(adId);
        if (adView != null) {
            try {
                // A view can have only one parent, so it is detached from its previous container
                // before being added here; the cast assumes that parent is a NoxBannerView.
                if (adView.getParent() != null) {
                    NoxBannerView parent = (NoxBannerView) adView.getParent();
                    parent.removeView(adView);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentBannerView.removeAllViews();
                contentBannerView.addView(adView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The isShowed flag on the entity limits onBannerImpression to one call per BannerAd,
            // even if it is shown again in another container.
            if (!bannerAd.isShowed()) {
                bannerAd.setShowed(true);
                if (listener != null) {
                    listener.onBannerImpression();
                }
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

        final String adId = bannerAd.getAdId();

        AdView adView = getAdmobBannerView(adId);
        if (adView != null) {

            // The listener is cleared before destroy so that no load or click callbacks reach the
            // old listener afterwards.
            adView.setAdListener(null);
            adView.destroy();
        }

        removeAdmobBannerView(adId);
    }

    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, int customTemplateLayoutId, final OnNativeLoadListener listener) {

        // Template 1 is rejected here, and showNativeAd rejects it too, so this adapter never
        // serves that template.
        if (customTemplateLayoutId == 1) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "type not support");
            }
            return;
        }

        final String placementId = placementEntity.getPlacementId();
        final String bidId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        final String sourceId = isDebug ? TEST_NATIVE : adUnitEntity.getSourceId();
        final String appId = adUnitEntity.getNetworkAppId();

        if (TextUtils.isEmpty(sourceId) || getContext() == null) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        // The loaded-ad callback builds the SDK entity, while the AdListener handles failure and
        // forwards clicks and impressions to the show listener for this placement.
        AdLoader nativeAdLoader = new AdLoader.Builder(getContext(), sourceId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A null ad in the success callback is treated as a failure with code -1
                        // rather than passed on.
                        if (unifiedNativeAd != null) {
                            errorLog(TAG, "adload finish:" + unifiedNativeAd);

                            errorLog(TAG, "adload finish:headline:::" + unifiedNativeAd.getHeadline());

                            errorLog(TAG, "adload finish:icon:::" + unifiedNativeAd.getIcon());

                            errorLog(TAG, "adload finish:images:::" + unifiedNativeAd.getImages());

                            errorLog(TAG, "adload finish:starRating:::" + unifiedNativeAd.getStarRating());

                            errorLog(TAG, "adload finish:adChoicesInfo:::text::::" + unifiedNativeAd.getAdChoicesInfo());

                            errorLog(TAG, "adload finish:body::::" + unifiedNativeAd.getBody());

                            errorLog(TAG, "adload finish:calltoAction::::" + unifiedNativeAd.getCallToAction());

                            NativeAd nativeAd = new NativeAd();
                            nativeAd.setPlacementId(placementId);
                            nativeAd.setNetworkSourceName("AdMob");
                            nativeAd.setSourceType("AdMob");
                            nativeAd.setTemplateType(customTemplateLayoutId);
                            nativeAd.setCreateTime(System.currentTimeMillis());
                            nativeAd.setBidRequestId(bidId);
                            nativeAd.setSessionId(sessionId);
                            nativeAd.setSourceId(sourceId);
                            nativeAd.setAppId(appId);

                            // Stores the AdMob ad and writes a newly generated adId into the
                            // entity; this adId is the key that showNativeAd, destroyNativeAd and
                            // isNativeAdValid use later.
                            saveAdmobAppInstallSource(placementId, nativeAd, unifiedNativeAd);

                            List<NativeAd> nativeAdList = new ArrayList<>();
                            nativeAdList.add(nativeAd);
                            if (listener != null) {
                                listener.onNativeLoadSuccess(nativeAdList);
                            }
                        } else {
                            if (listener != null) {
                                listener.onNativeLoadFailed(-1, "success but null");
                            }
                        }

                    }
                })
                .withAdListener(new AdListener() {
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
                            listener.onNativeLoadFailed(errorCode, "admob load error");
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

                        // This local listener hides the load listener, so clicks go to the
                        // template show listener stored under this placementId, not to the load
                        // listener.
                        OnNativeShowListener listener = templateListeners.get(placementId);
                        if (listener != null) {
                            listener.onTemplateClick();
                        }

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                        errorLog(TAG, "onAdImpression");

                        // Impressions also look up templateListeners by placementId, not by adId,
                        // so they reach whichever show listener is stored for the placement at
                        // that moment.
                        OnNativeShowListener listener = templateListeners.get(placementId);
                        if (listener != null) {
                            listener.onTemplateImpression();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setImageOrientation(2)
                        .build())
                .build();

        nativeAdLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void showNativeAd(NoxNativeView nativeContainer, NativeAd nativeAd, OnNativeShowListener listener) {
        if (nativeAd == null || nativeContainer == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "third params error");
            }
            return;
        }

        int type = nativeAd.getTemplateType();

        // Fetching the ad also copies it into the impression map, as
        // getAdmobAppInstallImpressionSource does on every call.
        UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());

        // Each case below that builds a view first clears the container so only the new view is
        // shown, and most copy colours, drawables or the ad-flag setting from the container onto
        // the view.
        switch (type) {

            case 1:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support");
                }
                break;

            case 2:
                AdMobBottomInstallView mAdMobBottomInstallView = new AdMobBottomInstallView(getContext());
                nativeContainer.removeAllViews();
                nativeContainer.addView(mAdMobBottomInstallView);
                mAdMobBottomInstallView.show(nativeAd, unifiedNativeAd, listener);
                break;

            case 3:
                AdMobSimpleFeedView simpleFeedView = new AdMobSimpleFeedView(getContext());
                nativeContainer.removeAllViews();
                nativeContainer.addView(simpleFeedView);
                simpleFeedView.show(nativeAd, unifiedNativeAd, listener);
                break;

            // Type 4 uses the same view class and steps as type 2.
            case 4:
                AdMobBottomInstallView mAdMobBottomInstallNoImageView = new AdMobBottomInstallView(getContext());
                nativeContainer.removeAllViews();
                nativeContainer.addView(mAdMobBottomInstallNoImageView);
                mAdMobBottomInstallNoImageView.show(nativeAd, unifiedNativeAd, listener);
                break;

            // Type 5 copies the container's background, call-to-action colours and ad-flag setting
            // before it is shown.
            case 5:
                final AdMobBottomInstallView2 adMobBottomInstallView2 = new AdMobBottomInstallView2(getContext());
                adMobBottomInstallView2.setBottomInstallViewBgColor(nativeContainer.getBackgroundColor());
                adMobBottomInstallView2.setCallToActionBgColor(nativeContainer.getCallToActionBgColor());
                adMobBottomInstallView2.setCallToActionTextColor(nativeContainer.getCallToActionTextColor());
                adMobBottomInstallView2.hideAdFlag(nativeContainer.isNeedHideAdFlag());

                nativeContainer.removeAllViews();
                nativeContainer.addView(adMobBottomInstallView2);
                adMobBottomInstallView2.show(nativeAd, unifiedNativeAd, listener);
                break;

            case 6:
                AdMobNativeCardView nativeCardView = new AdMobNativeCardView(getContext());
                nativeCardView.setBottomInstallBackgroundDrawable(nativeContainer.getBackgroundDrawableId());
                nativeCardView.hideAdFlag(nativeContainer.isNeedHideAdFlag());

                nativeContainer.removeAllViews();
                nativeContainer.addView(nativeCardView);
                nativeCardView.show(nativeAd, unifiedNativeAd, listener);
                break;
            case 7:
                final AdMobMagicFloatView magicFloatView = new AdMobMagicFloatView(getContext());
                magicFloatView.setBottomInstallViewBgColor(nativeContainer.getBackgroundColor());
                magicFloatView.setCallToActionBgColor(nativeContainer.getCallToActionBgColor());
                magicFloatView.setCallToActionTextColor(nativeContainer.getCallToActionTextColor());
                magicFloatView.hideAdFlag(nativeContainer.isNeedHideAdFlag());

                nativeContainer.removeAllViews();
                nativeContainer.addView(magicFloatView);
                magicFloatView.show(nativeAd, unifiedNativeAd, listener);
                break;

            case 8:
                AdMobAutoFillBottomView autoFillBottomView = new AdMobAutoFillBottomView(getContext());
                autoFillBottomView.setBottomInstallBackgroundDrawable(nativeContainer.getBackgroundDrawableId());
                autoFillBottomView.setBottomInstallViewBgColor(nativeContainer.getBackgroundColor());
                autoFillBottomView.setCallToActionBgColor(nativeContainer.getCallToActionBgColor());
                autoFillBottomView.setCallToActionTextColor(nativeContainer.getCallToActionTextColor());

                nativeContainer.removeAllViews();
                nativeContainer.addView(autoFillBottomView);
                autoFillBottomView.show(nativeAd, unifiedNativeAd, listener);
                break;

            case 9:
                final AdMobNativeFeedCardView nativeFeedCardView = new AdMobNativeFeedCardView(getContext());
                nativeFeedCardView.setBottomInstallViewBgColor(nativeContainer.getBackgroundColor());
                nativeFeedCardView.setCallToActionBgColor(nativeContainer.getCallToActionBgColor());
                nativeFeedCardView.setCallToActionTextColor(nativeContainer.getCallToActionTextColor());
                nativeFeedCardView.hideAdFlag(nativeContainer.isNeedHideAdFlag());
                nativeFeedCardView.setBottomInstallBackgroundDrawable(nativeContainer.getBackgroundDrawableId());
                nativeFeedCardView.setHeadlineTextColor(nativeContainer.getTitleColor());
                nativeFeedCardView.setBodyTextColor(nativeContainer.getBodyColor());

                nativeContainer.removeAllViews();
                nativeContainer.addView(nativeFeedCardView);
                nativeFeedCardView.show(nativeAd, unifiedNativeAd, listener);
                break;

            // Type -1 works only if the container is a CustomNoxNativeView, which is then filled
            // in place instead of getting a new child view.
            case -1:
                // custom layout supplied by the host app
                if (nativeContainer instanceof CustomNoxNativeView) {
                    AdMobCustomNativeViewFiller.fillAdmobNative((CustomNoxNativeView) nativeContainer, nativeAd, unifiedNativeAd, listener);
                } else {
                    if (null != listener) {
                        listener.onTemplateError(-1, "not support");
                    }
                }
                break;
            // Any other type, 0 or above 9 for example, does nothing and calls no listener.
            default:
                break;
        }

    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

        if (nativeAd == null) {
            return;
        }

        String adId = nativeAd.getAdId();
        UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallImpressionSource(adId);

        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }

        removeAdmobAppInstallSource(adId);
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        boolean isValid = false;

        if (nativeAd == null) {
            return false;
        }

        UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());

        long loadTime = nativeAd.getCreateTime();
        // For example, an ad created 59 minutes ago is 3,540,000 ms old, which is under the
        // 3,600,000 ms limit, so it is valid; one created exactly an hour ago is not.
        if (unifiedNativeAd != null && isInPeriodTime(loadTime, 3600L)) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        if (nativeAd == null) {
            return null;
        }
        String title = null;
        UnifiedNativeAd unifiedNativeAd = getAdmobAppInstallImpressionSource(nativeAd.getAdId());

        if (unifiedNativeAd != null) {
            title = unifiedNativeAd.getHeadline();
        }

        return title;
    }

    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener listener) {
        if (noxMediaView == null) {
            return;
        }

        MediaView mediaView = new MediaView(noxMediaView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        noxMediaView.removeAllViews();
        noxMediaView.addView(mediaView, params);
    }

    /**
     * Native ads are kept in two maps: the cached map gets an entry on load, and the impression
     * map gets one whenever the ad is read back by adId.
     */
    private Map<String, UnifiedNativeAd> nativeAdmobAppInstallCachedSources = new HashMap<>();
    private Map<String, UnifiedNativeAd> nativeAdmobAppInstallImpressionSources = new HashMap<>();
    /**
     * Guards the save and read paths on the two native maps; removeAdmobAppInstallSource runs
     * without it.
     */
    private final Object nativeAdmobImpressionLock = new Object();

    /**
     * Generates the adId here, sets it on the entity and caches the AdMob ad under it; each call
     * gives the entity a new key.
     */
    public void saveAdmobAppInstallSource(String placementId, NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd) {
        String adId = generateAdId(placementId);
        nativeAd.setAdId(adId);
        synchronized (nativeAdmobImpressionLock) {
            nativeAdmobAppInstallCachedSources.put(adId, unifiedNativeAd);
        }

    }

    /**
     * Returns null for an empty adId. Otherwise it copies the cached entry into the impression map
     * and returns it, which is null if nothing is cached.
     */
    public UnifiedNativeAd getAdmobAppInstallImpressionSource(String adId) {
        synchronized (nativeAdmobImpressionLock) {
            if (TextUtils.isEmpty(adId)) {
                return null;
            }
            // The copy happens on every read, so even an isNativeAdValid or getNativeAdTitle call
            // leaves an entry in the impression map.
            nativeAdmobAppInstallImpressionSources.put(adId, nativeAdmobAppInstallCachedSources.get(adId));
        }
        return nativeAdmobAppInstallImpressionSources.get(adId);
    }

    /**
     * Drops the adId from both native maps; an empty adId is ignored.
     */
    public void removeAdmobAppInstallSource(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        nativeAdmobAppInstallImpressionSources.remove(adId);
        nativeAdmobAppInstallCachedSources.remove(adId);
    }

    /**
     * Records which banner adIds have already reported onAdLoaded, so the load listener fires only
     * once per banner.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * AdViews that finished loading, keyed by adId until destroyBannerAd removes them.
     */
    private Map<String, AdView> admobBannerViews = new HashMap<>();

    private void saveAdmobBannerViewByAdId(String adId, AdView adView) {
        admobBannerViews.put(adId, adView);
    }

    /**
     * Returns null both when the adId is absent and when it is stored with a null view.
     */
    private AdView getAdmobBannerView(String adId) {
        if (admobBannerViews.containsKey(adId)) {
            return admobBannerViews.get(adId);
        }
        return null;
    }

    private void removeAdmobBannerView(String adId) {
        admobBannerViews.remove(adId);
    }

    /**
     * Always false in this adapter, whatever banners are stored.
     */
    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    /**
     * True only when a rewarded ad is stored under this adId and AdMob still reports it loaded.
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

    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (interstitialAds.containsKey(adId)) {
            InterstitialAd interstitialAd = interstitialAds.get(adId);
            if (interstitialAd != null) {
                return interstitialAd.isLoaded();
            }
        }
        return false;
    }

    /**
     * Removes the stored interstitial only; a show listener stored for the same adId stays until
     * onAdClosed removes it.
     */
    public void clearShowedInterstitial(String adId) {
        interstitialAds.remove(adId);
    }

    /**
     * Used after a failed load, a failed show lookup or a close, so a rewarded adId is never
     * reused.
     */
    public void clearShowedReward(String adId) {
        rewardedAds.remove(adId);
    }

    /**
     * Logs at error level so adapter traces stand out, but only when logable was true at class
     * load.
     */
    private void errorLog(String tag, String msg) {
        if (logable) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity entity) {
        //nothing to do
    }

    /**
     * Compares elapsed milliseconds against a limit given in seconds; the check is strict, so an
     * age equal to the limit counts as expired.
     */
    private boolean isInPeriodTime(long loadTime, long secondPeriod) {
        long currentTime = System.currentTimeMillis();
        long diffMilliSecond = currentTime - loadTime;

        // The period is in seconds and is converted to milliseconds; for example, 3600 becomes
        // 3,600,000.
        long validMilliSecond = secondPeriod * 1000;
        if (diffMilliSecond < validMilliSecond) {
            return true;
        }

        return false;
    }

    /**
     * Only the flag is stored; it affects loads that start afterwards, not ads already loaded
     * under the real ids.
     */
    @Override
    public void setDebugMode(Context context, AdUnitEntity entity, boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Reports the version string of the AdMob SDK that is linked in, not this adapter's own
     * version.
     */
    @Override
    public String getMediationSDKVersion() {
        String sdkVersion = MobileAds.getVersionString();
        return sdkVersion;
    }

    /**
     * A fixed adapter version string, separate from the SDK version reported above.
     */
    @Override
    public String getAdapterVersion() {
        return "2.5.6";
    }
}
