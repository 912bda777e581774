/*
 * Keeps per-placement caches of loaded interstitial, rewarded video, banner and native ads, and
 * drives their loading through mediation adapters. A load validates the placement, the adapter,
 * the default context and the ad unit config. It then marks the placement as loading, copies any
 * bid result onto the ad unit and calls the adapter's initForResult with a per-type callback
 * object that is given this manager. Banner and rewarded loads start with requestBid, whose
 * response goes to a callback object built from the same arguments. Retry methods count attempts
 * per placement and reschedule on the main looper. hasAvailableAd checks the caches and may start
 * a preload, and the take methods hand out a clone and empty the slot.
 */
package com.talvirio.sdk.adrequest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.bid.BidContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reached through getInstance, but the constructor is public, so other instances can exist. The
 * four ad maps are static, so every instance shares one cache, while the loading, retry and wait
 * state belongs to each instance.
 */
public class AdCacheManager {
    private static AdCacheManager instance;
    /**
     * True while a load for the placement id is in flight. It is set before the adapter is started
     * and set back to false by the retry methods when they give up. An absent key means no load
     * was ever started here, and the preload methods treat that as no preload.
     */
    Map<String, Boolean> loadingStates = new HashMap();
    /**
     * Attempt counter per placement id, shared by all four retry methods, so an id reused across
     * ad types has a single count.
     */
    Map<String, Integer> retryCounts = new HashMap();
    /**
     * Listeners keyed by placement id that fire once: notifyWaitBack calls the entry and then
     * removes it.
     */
    private Map<String, OnWaitListener> waitListeners = new HashMap();

    /**
     * Static caches keyed by placement id. A slot set to null keeps its key but reads as empty
     * through the get and take methods.
     */
    static Map<String, InterstitialAd> interstitialAds = new HashMap();
    static Map<String, com.talvirio.sdk.ads.entity.RewardedVideoAd> rewardedVideoAds = new HashMap();
    private static Map<String, BannerAd> bannerAds = new HashMap();
    static Map<String, NativeAd> nativeAds = new HashMap();
    /**
     * Each RetryTime field holds the attempt index last scheduled by its retry method. These
     * package-private fields are reachable from the callback objects in this package that are
     * given this manager.
     */
    int bannerRetryTime = 0;
    long bannerStartTime = 0;

    /**
     * Runs delayed retries on the main thread's looper. It is created in the constructor and again
     * on demand if it is ever null.
     */
    private Handler mainHandler;
    int interstitialRetryTime = 0;
    long interstitialStartTime = 0;
    int nativeRetryTime = 0;

    long nativeStartTime = 0;

    int rewardRetryTime = 0;
    long rewardStartTime = 0;

    public AdCacheManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the live static map, not a copy, so callers in this package can change the banner
     * cache directly.
     */
    static Map getBannerAds() {
        return bannerAds;
    }

    /**
     * Failure report that skips a null listener, used by the validation steps of each load method.
     * Every call here passes code -1.
     */
    private void notifyStartFailed(final OnAdCacheStartListener listener, final int code, final String message) {
        if (listener != null) {
            listener.startFailed(code, message);
        }
    }

    /**
     * Checks the placement, the adapter, the default context and the ad unit config in that order,
     * and reports the first one missing through the listener. It then starts the adapter with an
     * InterstitialInitListener. autoCache and the start time are only forwarded to that callback.
     */
    void loadInterstitialWithBid(final String mediationName, final String placementId, SDKBidResponseEntity bidResult, final OnAdCacheStartListener listener, final boolean autoCache) {
        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        AdLogger.log("[MediationManagerHelper]", "invalid----" + placementEntity + "----placement:" + placementId);
        if (placementEntity == null) {
            notifyStartFailed(listener, -1, "placement not available");
            return;
        }

        // The adapter is looked up by the key built in getMediationName, while the ad unit config
        // below is found with the raw mediation name.
        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));

        if (abstractAdapter == null) {
            notifyStartFailed(listener, -1, "mediation branch error");
            return;
        }
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            notifyStartFailed(listener, -1, "mediation context error");
            return;
        }

        AdUnitEntity adUnitEntity = PlacementConfigManager.getInstance().findAdUnitBySource(placementId, mediationName);
        if (adUnitEntity == null) {
            notifyStartFailed(listener, -1, "config error");
            return;
        }
        // The loading check comes after validation. A bad request therefore still gets a failure
        // callback, but a repeat request for a placement already loading returns with no callback
        // at all.
        boolean isLoading = isLoading(placementId);
        if (isLoading) return;// 当前id正在加载中，不做重复加载
        // Set before the adapter is started, so a second call that arrives during init is ignored.
        loadingStates.put(placementId, true);
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placementId + ",mediation interstitial load start");

        // Every branch writes both bid flags and the keyword, so nothing from an earlier load is
        // left on the ad unit if the entity is reused. Example: a bid with only the
        // secondary-source flag set gives that flag true, the second config value as that source's
        // ad unit id, preBid false and null keywords. A null bid clears all of them.
        String keyword = null;
        if (bidResult != null) {
            if (bidResult.isCriteoBid()) {
                adUnitEntity.setCriteoBid(true);
                String criteoSecondId = PlacementConfigManager.getInstance().getCriteoSecondValue(placementId);
                adUnitEntity.setCriteoAdUnitId(criteoSecondId);
            } else {
                adUnitEntity.setCriteoBid(false);
                adUnitEntity.setCriteoAdUnitId(null);
            }
            if (bidResult.isContainTopBid()) {
                adUnitEntity.setPreBid(true);
                keyword = bidResult.getKeywords();
            } else {
                adUnitEntity.setPreBid(false);
            }
        } else {
            adUnitEntity.setCriteoBid(false);
            adUnitEntity.setPreBid(false);
            adUnitEntity.setCriteoAdUnitId(null);
        }
        adUnitEntity.setBidKeywords(keyword);

        // A non-empty per-placement override id from the config replaces the ad unit id. An empty
        // or null value keeps the configured id.
        String mopub = PlacementConfigManager.getInstance().getMopub(placementId);
        if (!TextUtils.isEmpty(mopub)) adUnitEntity.setAdUnitId(mopub);

        final long startTime = System.currentTimeMillis();
        abstractAdapter.initForResult(placementId, context, adUnitEntity, new InterstitialInitListener(this, abstractAdapter, adUnitEntity, placementEntity, placementId, startTime, autoCache, mediationName, listener));
    }

    /**
     * Allows at most two delayed retries per round. Trace: on the first failure the key is absent,
     * so 0 is stored, then 1 is stored and a task is scheduled for 3000 ms. The next call reads 1,
     * stores 2 and schedules again. The third call reads 2, resets the count to 0, clears the
     * loading flag and returns.
     */
    final void retryNativeLoad(final String mediationName, final int adCount, final AdSize adSize, final String pid, final OnAdCacheStartListener listener) {
        final long startTime = System.currentTimeMillis();
        int retryTime = 0;
        if (retryCounts.containsKey(pid)) {
            retryTime = retryCounts.get(pid);
        } else {
            retryCounts.put(pid, retryTime);
        }
        if (retryTime == 2) {
            retryCounts.put(pid, 0);
            loadingStates.put(pid, false);
            return;
        }
        nativeRetryTime = retryTime;
        retryCounts.put(pid, retryTime + 1);
        Logger.logDefault("[MediationManagerHelper]work for pid:" + pid + ",mediation native ready to retry,retry time:" + retryTime);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The start time is stamped when the retry is scheduled, 3 seconds before the task can
        // run.
        mainHandler.postDelayed(new NativeCacheDelayTask(this, startTime, pid, mediationName, adCount, adSize, listener), 3000);
    }

    /**
     * Uses the same two-retry rule and shared counter as the native retry and schedules a
     * BannerCacheDelayTask. The counter is keyed only by pid, so retries of different ad types on
     * one id use up the same budget.
     */
    void retryBannerLoad(final String mediationName, final AdSize adSize, final String pid, final OnAdCacheStartListener listener) {
        final long startTime = System.currentTimeMillis();
        int retryTime = 0;
        if (retryCounts.containsKey(pid)) {
            retryTime = retryCounts.get(pid);
        } else {
            retryCounts.put(pid, retryTime);
        }
        if (retryTime == 2) {
            retryCounts.put(pid, 0);
            loadingStates.put(pid, false);
            return;
        }
        bannerRetryTime = retryTime;
        retryCounts.put(pid, retryTime + 1);
        Logger.logDefault("[MediationManagerHelper]work for pid:" + pid + ",mediation banner ready to retry,retry time:" + retryTime);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new BannerCacheDelayTask(this, startTime, pid, mediationName, adSize, listener), 3000);
    }

    /**
     * Starts a load only when the placement has a loading entry that is false, meaning an earlier
     * load was started and is no longer marked loading. An id never loaded, or one still loading,
     * is skipped. The size comes from the saved request config, and the listener is null, so no
     * caller is told the result.
     */
    private void preloadBanner(String mediationName, String placementId) {
        if (loadingStates.containsKey(placementId)) {
            boolean loading = loadingStates.get(placementId);
            if (!loading) {
                ConfigRequestTempEntity configTemp = PlacementConfigManager.getInstance().getConfigRequestTemp(placementId);
                if (configTemp != null) {
                    loadBanner(mediationName, configTemp.getAdSize(), placementId, null);
                }
            }
        }
    }

    /**
     * Uses the same gate as the banner preload: the loading entry is present and false, and the
     * saved request config exists. The load it starts passes no listener.
     */
    private void preloadInterstitial(String mediationName, String placementId) {
        if (loadingStates.containsKey(placementId)) {
            boolean loading = loadingStates.get(placementId);
            if (!loading) {
                ConfigRequestTempEntity configTemp = PlacementConfigManager.getInstance().getConfigRequestTemp(placementId);
                if (configTemp != null) {
                    loadRewardedVideo(mediationName, placementId, null);
                }
            }
        }
    }

    /**
     * Follows the two-retry rule shared with the other retry methods. The scheduled CacheStartTask
     * gets this manager, the new start time, the pid, the mediation name and the listener.
     */
    final void retryInterstitialLoad(final String mediationName, final String pid, final OnAdCacheStartListener listener) {
        final long startTime = System.currentTimeMillis();
        int retryTime = 0;
        if (retryCounts.containsKey(pid)) {
            retryTime = retryCounts.get(pid);
        } else {
            retryCounts.put(pid, retryTime);
        }
        if (retryTime == 2) {
            retryCounts.put(pid, 0);
            loadingStates.put(pid, false);
            return;
        }
        interstitialRetryTime = retryTime;
        retryCounts.put(pid, retryTime + 1);
        Logger.logDefault("[MediationManagerHelper]work for pid:" + pid + ",mediation interstitial ready to retry,retry time:" + retryTime);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new CacheStartTask(this, startTime, pid, mediationName, listener), 3000);
    }

    /**
     * Uses the same gate as the other preloads, and takes its arguments from the saved request
     * config.
     */
    private void preloadNative(String mediationName, String placementId) {
        if (loadingStates.containsKey(placementId)) {
            boolean isLoading = loadingStates.get(placementId);
            if (!isLoading) {
                ConfigRequestTempEntity configTemp = PlacementConfigManager.getInstance().getConfigRequestTemp(placementId);
                if (configTemp != null) {
                    loadNative(mediationName, configTemp.getNativeType(), configTemp.getAdSize(), placementId, null);
                }
            }
        }
    }

    /**
     * Follows the same counter rule, and the retry runs a CacheTimeoutTask after 3000 ms.
     */
    final void retryRewardedVideoLoad(final String mediationName, final String pid, final OnAdCacheStartListener listener) {
        final long startTime = System.currentTimeMillis();
        int retryTime = 0;
        if (retryCounts.containsKey(pid)) {
            retryTime = retryCounts.get(pid);
        } else {
            retryCounts.put(pid, retryTime);
        }
        if (retryTime == 2) {
            retryCounts.put(pid, 0);
            loadingStates.put(pid, false);
            return;
        }
        rewardRetryTime = retryTime;
        retryCounts.put(pid, retryTime + 1);
        Logger.logDefault("[MediationManagerHelper]work for pid:" + pid + ",mediation reward ready to retry,retry time:" + retryTime);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new CacheTimeoutTask(this, startTime, pid, mediationName, listener), 3000);
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    /**
     * Calls loadRewardedVideoDirect, which skips the bid step that loadRewardedVideo goes through.
     */
    private void preloadRewardedVideo(String mediationName, String placementId) {
        if (loadingStates.containsKey(placementId)) {
            boolean loading = loadingStates.get(placementId);
            if (!loading) {
                ConfigRequestTempEntity configTemp = PlacementConfigManager.getInstance().getConfigRequestTemp(placementId);
                if (configTemp != null) {
                    loadRewardedVideoDirect(mediationName, placementId, null);
                }
            }
        }
    }

    /**
     * Builds the adapter lookup key by appending "Mediation". One prefixed name is first mapped to
     * its unprefixed form, so both share one adapter. Example: "Sample" becomes "SampleMediation".
     */
    private String getMediationName(String mediationName) {
        if ("PrebidMoPub".equals(mediationName)) mediationName = "MoPub";
        return mediationName + "Mediation";
    }

    /**
     * The registered listener, if any, is called once and then removed, so a second call for the
     * same id does nothing. An empty or null id is ignored.
     */
    final void notifyWaitBack(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            OnWaitListener currentListener = getWaitListener(placementId);
            if (currentListener != null) {
                currentListener.waitBack(placementId);
            }
            removeWaitListener(placementId);
        }
    }

    public OnWaitListener getWaitListener(String placementId) {
        if (waitListeners.containsKey(placementId)) {
            OnWaitListener listener = waitListeners.get(placementId);
            return listener;
        }
        return null;
    }

    /**
     * 请求Bid
     */
    public void requestBid(int adType, final String mediationName, final String placementId, AdSize adSize, final OnBidResponseListener listener) {
        // Bidding only runs for one mediation name. Any other name gets onFailed with an empty
        // response, before any config lookup.
        if (!"MoPub".equals(mediationName)) {
            if (listener != null)
                listener.onFailed(new SDKBidResponseEntity(), -1, "not support bid");
            return;
        }

        // This response is filled in step by step, and the same object is passed to every callback
        // below.
        SDKBidResponseEntity bidResponse = new SDKBidResponseEntity();
        ///criteo预bid
        boolean hasCriteoBid = PlacementConfigManager.getInstance().hasCriteo(placementId);
        // The secondary bid source is started only when both its adapter and the default context
        // exist. Its bid flag is set whenever the config has it, even if init was skipped. The
        // null listener means the init result is never observed.
        if (hasCriteoBid) {
            AbstractAdapter criteoAdapter = AdUnitManager.getInstance().getAvailableAdapter("Criteo");
            MainContext context = (MainContext) ContextProxy.getDefaultContext();
            if (criteoAdapter != null && context != null) {
                AdUnitEntity adUnitEntity = new AdUnitEntity();
                adUnitEntity.setNetworkAppId(PlacementConfigManager.getInstance().getCriteoFirstValue(placementId));
                criteoAdapter.init(placementId, context, adUnitEntity, null);
            }
            bidResponse.setCriteoBid(true);
        }

        ///prebid预bid
        boolean hasPreBid = PlacementConfigManager.getInstance().hasPrebid(placementId);
        // Without a prebid config the request ends here: success if the secondary flag was set,
        // otherwise failure. Example: with the secondary source configured and no prebid,
        // onSuccess gets a response with only that flag set.
        if (!hasPreBid) {
            if (bidResponse.isCriteoBid()) {
                if (listener != null) listener.onSuccess(bidResponse);
            } else {
                if (listener != null) listener.onFailed(bidResponse, -1, "prebid error");
            }
            return;
        }

        // The bid context is fetched by name and cast. A null result fails with an inner error.
        BidContext context = (BidContext) ContextProxy.getNoxContext("aiad_bid_context");
        if (context == null) {
            if (listener != null) listener.onFailed(bidResponse, -1, "inner error");
            return;
        }

        // BidResponseForwarder receives the partly filled response and the caller's listener.
        context.getBidResponse(adType, placementId, adSize, new BidResponseForwarder(this, bidResponse, listener));
    }

    /**
     * native 广告加载
     */
    public void loadNative(final String mediationName, final int adCount, AdSize adSize, final String placementId, final OnAdCacheStartListener listener) {
        loadNative(mediationName, adCount, adSize, placementId, listener, false);
    }

    /**
     * Uses the same validation order and loading guard as the interstitial load, but with no bid
     * handling. adCount and adSize are only forwarded to NativeLoadTask, which becomes the init
     * callback.
     */
    public void loadNative(final String mediationName, final int adCount, AdSize adSize, final String placementId, final OnAdCacheStartListener listener, final boolean autoCache) {
        final PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);
        AdLogger.log("[MediationManagerHelper]", "invalid----" + placementEntity + "----placement:" + placementId);
        if (placementEntity == null) {
            notifyStartFailed(listener, -1, "placement not available");
            return;
        }

        final AbstractAdapter mediationAdapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));

        if (mediationAdapter == null) {
            notifyStartFailed(listener, -1, "mediation branch error");
            return;
        }
        final MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            notifyStartFailed(listener, -1, "mediation context error");
            return;
        }

        AdUnitEntity adUnitEntity = PlacementConfigManager.getInstance().findAdUnitBySource(placementId, mediationName);
        if (adUnitEntity == null) {
            notifyStartFailed(listener, -1, "config error");
            return;
        }
        boolean isLoading = isLoading(placementId);
        if (isLoading) return;// 当前id正在加载中，不做重复加载
        loadingStates.put(placementId, true);
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placementId + ",mediation native load start");
        String mopub = PlacementConfigManager.getInstance().getMopub(placementId);
        if (!TextUtils.isEmpty(mopub)) adUnitEntity.setAdUnitId(mopub);
        final long startTime = System.currentTimeMillis();

        mediationAdapter.initForResult(placementId, context, adUnitEntity, new NativeLoadTask(this, mediationAdapter, placementId, adUnitEntity, adSize, placementEntity, adCount, startTime, autoCache, mediationName, listener));
    }

    /**
     * banner 广告加载
     */
    public void loadBannerWithBid(final String mediationName, AdSize adSize, final String placementId, SDKBidResponseEntity bidResult, final OnAdCacheStartListener listener, final boolean autoCache) {
        // Follows the interstitial bid load: validation, loading guard, bid flags, then init with
        // BannerLoadTask. Here the start time is taken before the bid flags are written, not just
        // before init.
        final PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        AdLogger.log("[MediationManagerHelper]", "invalid----" + placement + "----placement:" + placementId);
        if (placement == null) {
            notifyStartFailed(listener, -1, "placement not available");
            return;
        }

        final AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));
        if (abstractAdapter == null) {
            notifyStartFailed(listener, -1, "mediation branch error");
            return;
        }
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            notifyStartFailed(listener, -1, "mediation context error");
            return;
        }

        AdUnitEntity adUnitEntity = PlacementConfigManager.getInstance().findAdUnitBySource(placementId, mediationName);
        if (adUnitEntity == null) {
            notifyStartFailed(listener, -1, "config error");
            return;
        }
        boolean isLoading = isLoading(placementId);
        if (isLoading) return;// 当前id正在加载中，不做重复加载
        loadingStates.put(placementId, true);
        final long startTime = System.currentTimeMillis();
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placementId + ",mediation banner load start");
        String keyword = null;
        // Both flags and the keyword are overwritten in every branch, as in the interstitial path.
        if (bidResult != null) {
            if (bidResult.isCriteoBid()) {
                adUnitEntity.setCriteoBid(true);
                String criteoSecondId = PlacementConfigManager.getInstance().getCriteoSecondValue(placementId);
                adUnitEntity.setCriteoAdUnitId(criteoSecondId);
            } else {
                adUnitEntity.setCriteoBid(false);
                adUnitEntity.setCriteoAdUnitId(null);
            }
            if (bidResult.isContainTopBid()) {
                adUnitEntity.setPreBid(true);
                keyword = bidResult.getKeywords();
            } else {
                adUnitEntity.setPreBid(false);
            }
        } else {
            adUnitEntity.setCriteoBid(false);
            adUnitEntity.setPreBid(false);
            adUnitEntity.setCriteoAdUnitId(null);
        }
        adUnitEntity.setBidKeywords(keyword);

        String mopub = PlacementConfigManager.getInstance().getMopub(placementId);
        if (!TextUtils.isEmpty(mopub)) adUnitEntity.setAdUnitId(mopub);

        abstractAdapter.initForResult(placementId, context, adUnitEntity, new BannerLoadTask(this, abstractAdapter, adUnitEntity, adSize, placement, placementId, startTime, autoCache, mediationName, listener));
    }

    public void loadBanner(final String mediationName, final AdSize adSize, final String placementId, final OnAdCacheStartListener listener) {
        loadBanner(mediationName, adSize, placementId, listener, false);
    }

    /**
     * Nothing loads directly here. The bid request goes first with ad type code 1, and
     * BannerBidCallback holds every argument needed to go on from requestBid's response.
     */
    public void loadBanner(final String mediationName, final AdSize adSize, final String placementId, final OnAdCacheStartListener listener, final boolean autoCache) {
        ///先预bid - 根据广告类型，添加bid信息
        requestBid(1, mediationName, placementId, adSize, new BannerBidCallback(this, mediationName, adSize, placementId, listener, autoCache));
    }

    /**
     * 监听器管理
     */
    public void addWaitListener(String placementId, OnWaitListener listener) {
        // A later registration for the same id replaces the earlier listener, which then never
        // gets its callback.
        waitListeners.put(placementId, listener);
    }

    public void loadRewardedVideo(final String mediationName, final String placementId, final OnAdCacheStartListener listener) {
        loadRewardedVideo(mediationName, placementId, listener, false);
    }

    /**
     * The bid request uses ad type code 3, and BidResponseListener carries the arguments for the
     * load that follows.
     */
    public void loadRewardedVideo(final String mediationName, final String placementId, final OnAdCacheStartListener listener, final boolean autoCache) {
        //先预bid - 根据广告类型，添加bid信息
        requestBid(3, mediationName, placementId, null, new BidResponseListener(this, mediationName, placementId, listener, autoCache));
    }

    /**
     * 插屏广告展示
     */
    public void showInterstitial(final String mediationName, final String placementId, final OnInterstitialShowListener listener) {
        // The cached ad is taken, which empties its slot, before the adapter is checked. If no
        // adapter is found, the ad has already left the cache.
        InterstitialAd interstitialAd = takeInterstitialAd(placementId);
        if (interstitialAd == null) {
            if (listener != null) listener.onInterstitialError(-1, "ad source not available");
            return;
        }

        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));
        if (abstractAdapter == null) {
            if (listener != null) listener.onInterstitialError(-1, "not support branch");
            return;
        }

        // The wrapping listener gets the manager, the id, the ad and the mediation name along with
        // the caller's listener.
        MediationInterstitialListener interstitialAdListener = new MediationInterstitialListener(this, placementId, interstitialAd, listener, mediationName);

        abstractAdapter.showInterstitialAd(interstitialAd, interstitialAdListener);
    }

    /**
     * Works in the same order as showInterstitial: take the cached copy first, then find the
     * adapter and show through MediationRewardedListener.
     */
    public void showRewardedVideo(final String mediationName, final String placementId, final OnRewardedVideoShowListener listener) {
        RewardedVideoAd rewardedVideoAd = takeRewardedVideoAd(placementId);
        if (rewardedVideoAd == null) {
            if (listener != null) listener.onRewardedVideoError(-1, "ad source not available");
            return;
        }

        AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));
        if (abstractAdapter == null) {
            if (listener != null) listener.onRewardedVideoError(-1, "not support branch");
            return;
        }

        MediationRewardedListener rewardedAdListener = new MediationRewardedListener(this, placementId, rewardedVideoAd, listener, mediationName);

        abstractAdapter.showRewardedVideo(rewardedVideoAd, rewardedAdListener);
    }

    /**
     * mediation渠道对应的广告是否已经ready
     */
    public boolean hasAvailableAd(final String mediationName, final String placementId) {
        // Returns false at once, with no preload, for an empty id or name.
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(mediationName)) return false;

        // The placement here comes from the placement config manager, while the load methods read
        // it from AdPlacementManager.
        PlacementEntity placement = PlacementConfigManager.getInstance().getPlacement(placementId);
        if (placement == null) return false;

        boolean hasReady = false;
        String adId;
        AbstractAdapter adapter;
        // Ad type codes 2, 3, 4 and 5 select the native, rewarded, banner and interstitial caches.
        // Any other code returns false with no preload. A cached ad with a non-empty id that
        // passes its check gives true. Otherwise a present entry is set to null and a preload is
        // tried. Example: a rewarded entry whose adapter reports it unavailable is nulled, then
        // preloadRewardedVideo runs.
        switch (placement.getAdType()) {

            case 2:
                NativeAd nativeAd = getNativeAd(placementId);
                if (nativeAd != null) {
                    String nativeAdId = nativeAd.getAdId();
                    if (!TextUtils.isEmpty(nativeAdId)) {
                        adapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));
                        if (adapter != null) hasReady = adapter.isNativeAdValid(nativeAd);
                        // Breaking here skips both the clearing and the preload.
                        if (hasReady) break;
                    }
                    // Clearing keeps the key, so later gets and takes see null.
                    nativeAds.put(placementId, null);
                }
                preloadNative(mediationName, placementId);
                break;
            case 3:
                RewardedVideoAd rewardedVideoAd = getRewardedVideoAd(placementId);
                if (rewardedVideoAd != null) {
                    adId = rewardedVideoAd.getAdId();
                    if (!TextUtils.isEmpty(adId)) {
                        adapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));
                        if (adapter != null) hasReady = adapter.isRewardedVideoAvailable(adId);
                        if (hasReady) break;
                    }
                    rewardedVideoAds.put(placementId, null);
                }
                preloadRewardedVideo(mediationName, placementId);
                break;
            case 4:
                BannerAd bannerAd = getBannerAd(placementId);
                if (bannerAd != null) {
                    adId = bannerAd.getAdId();
                    if (!TextUtils.isEmpty(adId)) {
                        // A banner counts as ready on a non-empty ad id alone, without asking the
                        // adapter.
                        hasReady = true;
                        break;
                    }
                    bannerAds.put(placementId, null);
                }
                preloadBanner(mediationName, placementId);
                break;
            case 5:
                InterstitialAd interstitialAd = getInterstitialAd(placementId);
                if (interstitialAd != null) {
                    adId = interstitialAd.getAdId();
                    if (!TextUtils.isEmpty(adId)) {
                        adapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));
                        if (adapter != null) hasReady = adapter.isInterstitialAvailable(adId);
                        if (hasReady) break;
                    }
                    interstitialAds.put(placementId, null);
                }
                preloadInterstitial(mediationName, placementId);
                break;
        }
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placementId + ",mediation has available:" + hasReady);
        return hasReady;
    }

    /**
     * 获取广告缓存
     */
    public BannerAd getBannerAd(String placementId) {
        if (bannerAds.containsKey(placementId)) {
            BannerAd ad = bannerAds.get(placementId);
            return ad;
        }
        return null;
    }

    public void loadRewardedVideoDirect(final String mediationName, final String placementId, final OnAdCacheStartListener listener) {
        loadRewardedVideoDirect(mediationName, placementId, listener, false);
    }

    /**
     * Loads without a bid, so the bid flags stay as the config entity has them. Apart from that it
     * follows the same steps as the native load, with RewardedInitListener as the callback.
     */
    public void loadRewardedVideoDirect(final String mediationName, final String placementId, final OnAdCacheStartListener listener, final boolean autoCache) {
        final PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        AdLogger.log("[MediationManagerHelper]", "invalid----" + placement + "----placement:" + placementId);
        if (placement == null) {
            notifyStartFailed(listener, -1, "placement not available");
            return;
        }

        final AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(getMediationName(mediationName));
        if (abstractAdapter == null) {
            notifyStartFailed(listener, -1, "mediation branch error");
            return;
        }
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            notifyStartFailed(listener, -1, "mediation context error");
            return;
        }

        final AdUnitEntity adUnitEntity = PlacementConfigManager.getInstance().findAdUnitBySource(placementId, mediationName);
        if (adUnitEntity == null) {
            notifyStartFailed(listener, -1, "config error");
            return;
        }
        // A request for an id already loading returns without calling the listener.
        boolean isLoading = isLoading(placementId);
        if (isLoading) {
            // 当前id正在加载中，不做重复加载
            return;
        }
        loadingStates.put(placementId, true);
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward load start");
        String mopub = PlacementConfigManager.getInstance().getMopub(placementId);
        if (!TextUtils.isEmpty(mopub)) adUnitEntity.setAdUnitId(mopub);
        final long startTime = System.currentTimeMillis();
        abstractAdapter.initForResult(placementId, context, adUnitEntity, new RewardedInitListener(this, abstractAdapter, adUnitEntity, placement, placementId, startTime, autoCache, mediationName, listener));
    }

    /**
     * A present key holding null and an absent key both give null.
     */
    public InterstitialAd getInterstitialAd(String placementId) {
        if (interstitialAds.containsKey(placementId)) {
            InterstitialAd ad = interstitialAds.get(placementId);
            return ad;
        }
        return null;
    }

    public NativeAd getNativeAd(String placementId) {
        if (nativeAds.containsKey(placementId)) {
            NativeAd ad = nativeAds.get(placementId);
            return ad;
        }
        return null;
    }

    public RewardedVideoAd getRewardedVideoAd(String placementId) {
        if (rewardedVideoAds.containsKey(placementId)) {
            RewardedVideoAd ad = rewardedVideoAds.get(placementId);
            return ad;
        }
        return null;
    }

    /**
     * Unknown ids count as not loading.
     */
    public boolean isLoading(String placementId) {
        if (loadingStates.containsKey(placementId)) {
            return loadingStates.get(placementId);
        } else {
            return false;
        }
    }

    /**
     * 抽取广告缓存
     */
    public BannerAd takeBannerAd(String placementId) {
        // Hands out a clone and nulls the slot, so the same cached ad is never returned twice. A
        // refill load then starts at once, using the source and size from the config, the config's
        // own placement id and no listener. An empty slot returns null and starts nothing.
        if (bannerAds.containsKey(placementId)) {
            BannerAd ad = bannerAds.get(placementId);
            if (ad != null) {
                BannerAd copy = (BannerAd) ad.clone();
                bannerAds.put(placementId, null);
                ConfigRequestTempEntity configTemp = PlacementConfigManager.getInstance().getConfigRequestTemp(placementId);
                String source = PlacementConfigManager.getInstance().getAdSource(placementId);
                if (configTemp != null) {
                    loadBanner(source, configTemp.getAdSize(), configTemp.getPlacementId(), null);
                }
                return copy;
            }
        }
        return null;
    }

    /**
     * Unlike the banner take, this starts no refill. A later hasAvailableAd call finds the empty
     * slot and tries the preload.
     */
    public InterstitialAd takeInterstitialAd(String placementId) {
        if (interstitialAds.containsKey(placementId)) {
            InterstitialAd ad = interstitialAds.get(placementId);
            if (ad != null) {
                InterstitialAd copy = (InterstitialAd) ad.clone();
                interstitialAds.put(placementId, null);
                return copy;
            }
        }
        return null;
    }

    /**
     * Clones the ad and empties the slot like the interstitial take, with no refill.
     */
    public RewardedVideoAd takeRewardedVideoAd(String placementId) {
        if (rewardedVideoAds.containsKey(placementId)) {
            RewardedVideoAd ad = rewardedVideoAds.get(placementId);
            if (ad != null) {
                RewardedVideoAd copy = (RewardedVideoAd) ad.clone();
                rewardedVideoAds.put(placementId, null);
                return copy;
            }
        }
        return null;
    }

    /**
     * Empty or null ids are ignored rather than removed.
     */
    public void removeWaitListener(String placementId) {
        if (!TextUtils.isEmpty(placementId)) waitListeners.remove(placementId);
    }
}
