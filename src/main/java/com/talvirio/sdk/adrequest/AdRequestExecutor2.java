/*
 * Runs one ad load for one ad unit of one placement. startRequest records the pool mode, start
 * time and timeout, checks the SDK limit, then picks a loader by the placement's ad type. Banner
 * and native loads get an adapter from AdUnitManager for the unit's ad source. Interstitial and
 * rewarded loads go through AdapterInvokeProxy. Each loader passes the network a listener that
 * holds this executor; those listeners read the package-private cancelled, mode, startTime and
 * timeout fields, so startRequest must set them before any loader runs. The caller learns the
 * outcome only through AdLoadCallback.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.SdkLimitManager;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.AdapterInvokeProxy;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.util.TimeParser;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;

/**
 * 执行广告的请求工作
 */
public class AdRequestExecutor2 {
    /**
     * Package-private so the listener classes use the same prefix in their log lines.
     */
    static final String TAG = "[AdRequestExecutor]";



    /**
     * Set only by cancel(). The interstitial, rewarded and native listeners check it when a result
     * arrives: if it is true they mark the executor finished and return without calling
     * AdLoadCallback.
     */
    boolean cancelled = false;
    /**
     * Pool the result is meant for, as documented on startRequest: 1 is the high-priority pool and
     * 0 the normal one. Listeners use it to choose which pool count to compare with which
     * configured size before caching. It stays 1 until startRequest overwrites it.
     */
    int mode = 1;
    String placementId = null;
    /**
     * Wall-clock millis taken in startRequest. Listeners subtract it from the current time to get
     * the load duration they report to waterfall tracking, and isTimedOut measures from it.
     */
    long startTime = 0l;
    /**
     * Copied from the ad unit in startRequest; a value of 0 or less turns isTimedOut off. Every
     * result listener and both missing-adapter branches reset it to 0, so a request that has
     * already answered never counts as timed out.
     */
    int timeout = 0;
    private MainContext context;
    private AdUnitEntity adUnitEntity;
    private AdSize adSize;
    private PlacementEntity placement;
    /**
     * Set to true by listeners when the executor is cancelled or the target pool is full, and by
     * PolicyLoadCallback on either outcome.
     */
    private boolean finished = false;
    private int retryCount = 0;
    private int nativeFlag = 0;




    /**
     * Loads a banner through the adapter for the unit's ad source and logs a request-start action
     * first. BannerLoadCallback takes over the result. The index argument is not used on this
     * path.
     */
    private void loadBanner(final MainContext context, final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placement, final int index, final AdLoadCallback callback) {
        final String adSource = adUnitEntity.getAdSource();
        final String placementId = placement.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();
        final String bidRequestId = placement.getBidRequestId();
        final String configSessionId = placement.getConfigSessionId();

        final AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
        if (adapter != null) {
            Logger.log(TAG + "work for pid:" + placementId + ",banner load start");
            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_START, AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);
            adapter.init(this.placementId, context, adUnitEntity, null);
            adapter.loadBannerAd(adUnitEntity, adSize, placement, null, new BannerLoadCallback(this, adSource, placementId, adUnitId, networkAppId, bidRequestId, configSessionId, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adUnitEntity, adSize, placement, callback));
        } else {
            // No adapter for this source. Clearing timeout keeps isTimedOut false, and failure is
            // reported unless the request was cancelled. A cancelled request returns here without
            // being marked finished, unlike the same branch in loadNativeCache.
            timeout = 0;
            if (cancelled) {
                return;
            }
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Does not stop a network load already in flight; the flag only makes the listeners drop
        // the result when it comes back.
        cancelled = true;
    }

    /**
     * @param mode      缓存池模式,0为普通缓存池，1为高优先级缓存池
     * @param context  上下文
     * @param adUnitEntity  广告渠道信息
     * @param adSize    广告尺寸
     */
    public void startRequest(final int mode, final MainContext context, final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placement, int nativeFlag, final AdLoadCallback callback) {
        // This check runs before any field is written, so a rejected call leaves the state of any
        // earlier request in place.
        if (placement == null || adUnitEntity == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // These fields must be set before the limit check and the dispatch, because listeners
        // created by the loaders read startTime and mode later.
        startTime = System.currentTimeMillis();
        timeout = adUnitEntity.getTimeout();
        this.mode = mode;
        placementId = placement.getPlacementId();
        this.context = context;
        this.adUnitEntity = adUnitEntity;
        this.adSize = adSize;
        this.nativeFlag = nativeFlag;
        this.placement = placement;

        // When the limit manager returns true for this placement and ad source, the request fails
        // before any adapter is touched. The fields above have already been overwritten by then.
        if (SdkLimitManager.getInstance().isWithinLimit(placement.getPlacementId(), adUnitEntity.getAdSource())) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Ad type 2 loads a native ad with flag 1, 5 an interstitial, 3 a rewarded video and 4 a
        // banner. Any other value loads nothing and calls no callback. nativeFlag is forwarded as
        // the index or position argument of the chosen loader.
        switch (placement.getAdType()) {
            case 2:
                loadNativeCache(1, context, adUnitEntity, adSize, placement, nativeFlag, callback);
                break;
            case 5:
                loadInterstitial(context, adUnitEntity, adSize, placement, nativeFlag, callback);
                break;
            case 3:
                loadRewardedVideo(context, adUnitEntity, adSize, placement, nativeFlag, callback);
                break;
            case 4:
                loadAd(context, adUnitEntity, adSize, placement, nativeFlag, callback);
                break;
        }
    }

    /**
     * Banner
     */
    public void loadAd(final MainContext context, final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placement, final int index, final AdLoadCallback callback) {
        if (adUnitEntity == null || placement == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // A type 2 unit inside a banner placement is native content. It goes through
        // loadNativeCache with flag 2, which makes NativeLoadCallback cache it with cacheNox.
        // Every other unit type takes the adapter banner path.
        if (adUnitEntity.getType() == 2) {
            loadNativeCache(2, context, adUnitEntity, adSize, placement, index, callback);
        }else {
            loadBanner(context, adUnitEntity, adSize, placement, index, callback);
        }

    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    /**
     * 获取渠道信息
     */
    public AdUnitEntity getAdUnitEntity() {
        return adUnitEntity;
    }

    /**
     * @param nativeFlag  1:原生广告位, 2:Banner 广告位中的原生广告单元
     */
    public void loadNativeCache(final int nativeFlag,final MainContext context, final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placement, final int index, final AdLoadCallback callback) {
        AdLogger.debug(TAG, "start native cache load,nativeFlag:" + nativeFlag);
        if (adUnitEntity == null || placement == null) {
            if (callback != null)
                callback.onFailed();
            return;
        }
        final String placementId = placement.getPlacementId();
        final String adSource = adUnitEntity.getAdSource();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();
        final String bidRequestId = placement.getBidRequestId();
        final String configSessionId = placement.getConfigSessionId();

        // The adapter is found by the unit's ad source string; null means no adapter is available
        // for that source.
        final AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
        AdLogger.debug(TAG, "adapter name::::" + (adapter == null ? null : adapter.getAdapterName()) + "---source::::" + adSource);
        if (adapter != null) {
            Logger.log(TAG + "work for pid:" + placementId + ",native load start,nativeFlag:" + nativeFlag);
            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_START, AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);
            adapter.init(placementId, context, adUnitEntity, null);
            AdLogger.debug(TAG, "loadTemplate====" + adapter.getAdapterName() + "---adSource:" + adSource);
            // The template state listener is registered for this placement before loadNativeAd
            // starts the load.
            adapter.registerNativeStateListener(placementId, new NativeTemplateCallback(this, placementId, nativeFlag) );
            adapter.loadNativeAd(adUnitEntity, adSize, placement, index, new NativeLoadCallback(this, adUnitEntity, adSource, placementId, adUnitId, networkAppId, bidRequestId, configSessionId, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, nativeFlag, adSize, placement, index, callback));
        } else {
            AdLogger.debug(TAG, "adapter null get for position : " + adUnitEntity.getSortPosition());
            // No adapter: timeout is cleared so isTimedOut stays false. A cancelled request is
            // marked finished with no callback; otherwise the caller gets onFailed.
            timeout = 0;
            if (cancelled) {
                setFinished(true);
                return;
            }
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Dereferences placement and adUnitEntity with no null check, so callers must pass non-null
     * values, as startRequest ensures. AdapterInvokeProxy picks the network itself, and unlike the
     * banner and native loaders no request-start action is logged here.
     */
    public void loadInterstitial(final MainContext context, final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placement, final int position, final AdLoadCallback callback) {
        final String placementId = placement.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();
        Logger.log(TAG + "work for pid:" + placementId + ",interstitial load start");


        AdapterInvokeProxy.getInstance().loadInterstitialAd(context, placement, adUnitEntity, new InterstitialLoadCallback(this, placementId, adUnitId, networkAppId, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adUnitEntity, adSize, placement, position, callback));
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Same contract as loadInterstitial: both arguments must be non-null, and the network is
     * chosen inside AdapterInvokeProxy.
     */
    public void loadRewardedVideo(final MainContext context, final AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placement, final int position, final AdLoadCallback callback) {
        final String placementId = placement.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();
        Logger.log(TAG + "work for pid:" + placementId + ",reward load start");

        AdapterInvokeProxy.getInstance().loadRewardedVideoAd(context, placement, adUnitEntity, new RewardedLoadCallback(this, placementId, adUnitId, networkAppId, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adUnitEntity, adSize, placement, position, callback));
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMode() {
        return mode;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns true only when a positive timeout is set and TimeParser.isWithin no longer accepts
     * startTime plus timeout. Once any result has arrived, timeout is 0, so the method returns
     * false however much time has passed.
     */
    public boolean isTimedOut() {
        if (timeout <= 0) {
            return false;
        }
        if (TimeParser.isWithin(startTime, timeout)) {
            return false;
        }
        return true;
    }

}
