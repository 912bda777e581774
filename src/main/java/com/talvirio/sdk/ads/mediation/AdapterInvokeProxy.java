/*
 * Routes an interstitial or rewarded video load to the adapter registered for the ad unit's
 * source, and writes mediation request logs around it. Each load validates the placement and ad
 * unit, looks up the adapter through AdUnitManager and writes the start log. It then either waits
 * for initForResult's callback or calls init synchronously, and after that calls the adapter's
 * load method. Adapter callbacks are wrapped so that a success is logged before the caller's
 * listener is told. Every failure, including missing input or a missing adapter, reaches a
 * non-null caller listener as an error code and message.
 */
package com.talvirio.sdk.ads.mediation;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;

public class AdapterInvokeProxy {
    private static final String TAG = "AdapterInvokeProxy";

    private static AdapterInvokeProxy instance;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static AdapterInvokeProxy getInstance() {
        if (instance == null) {
            instance = new AdapterInvokeProxy();
        }
        return instance;
    }


    /**
     * The caller's listener may be null; every notification below is guarded, so a null listener
     * just means results are dropped.
     */
    public void loadInterstitialAd(MainContext mainContext, PlacementEntity placementEntity, AdUnitEntity adUnitEntity, OnInterstitialLoadListener interstitialLoadListener) {

        // Missing input fails with code -1 before any adapter lookup or logging, so in this case
        // not even the start log is written.
        if (adUnitEntity == null || placementEntity == null) {
            if (interstitialLoadListener != null) {
                interstitialLoadListener.onInterstitialLoadFailed(-1, "params is null");
            }
            return;
        }
        String adSourceName = adUnitEntity.getAdSource();
        // The adapter is chosen by the ad unit's source name. If none is available, the request
        // fails with -1 and nothing is logged.
        final AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSourceName);
        if (adAdapter == null) {
            if (interstitialLoadListener != null) {
                interstitialLoadListener.onInterstitialLoadFailed(-1, "adapter is null");
            }
            return;
        }

        // Captured into final locals so the anonymous callbacks below log the same identifiers on
        // success that the start log used.
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = adUnitEntity.getSourceId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        // The request start is logged before loading starts and the request success only on
        // success; a failed load leaves just the start.
        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_START, AdSource.getAdSourceFlag(adSourceName), placementId, sourceId, networkAppId, bidRequestId, sessionId);

        AdLogger.debug(TAG, "loadInterstitial loadAd---adapter:" + adAdapter.getAdapterName() + "----placementId：" + placementId + "---sourceId:" + adUnitEntity.getSourceId());

        // One ad source, matched by exact name, must finish asynchronous initialization before
        // loading, so its load runs inside onInitSuccess. Every other source is initialized
        // synchronously and loaded right away.
        if ("Vungle".equals(adSourceName)) {
            adAdapter.initForResult(placementId, mainContext, adUnitEntity, new OnAdapterInitListener() {
                @Override
                public void onInitSuccess() {
                    // Interstitials pass no AdSize, so the adapter receives null.
                    adAdapter.loadInterstitialAd(adUnitEntity, null, placementEntity, new OnInterstitialLoadListener() {
                        @Override
                        public void onInterstitialLoadFailed(int errorCode, String message) {
                            AdLogger.debug(TAG, "loadInterstitial load  failed");
                            if (interstitialLoadListener != null) {
                                interstitialLoadListener.onInterstitialLoadFailed(errorCode, message);
                            }
                        }

                        @Override
                        public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                            AdLogger.debug(TAG, "loadInterstitial load  success");
                            // Success is logged before forwarding, with the same source flag and
                            // identifiers as the start entry, so both entries can be matched.
                            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(adSourceName), placementId, sourceId, networkAppId, bidRequestId, sessionId);
                            if (interstitialLoadListener != null) {
                                interstitialLoadListener.onInterstitialLoadSuccess(interstitialAd);
                            }
                        }
                    });
                }

                @Override
                public void onInitFailed() {
                    if (interstitialLoadListener != null) {
                        interstitialLoadListener.onInterstitialLoadFailed(-1, "init failed");
                    }
                }
            });
        } else {
            // Passing null leaves the adapter's availableListener null on this interstitial path.
            adAdapter.init(placementId, mainContext, adUnitEntity, null);

            // Same wrapping as in the init branch: success is logged and then forwarded, and
            // failures pass through with the adapter's own code and message.
            adAdapter.loadInterstitialAd(adUnitEntity, null, placementEntity, new OnInterstitialLoadListener() {
                @Override
                public void onInterstitialLoadSuccess(InterstitialAd ad) {
                    AdLogger.debug(TAG, "loadInterstitial load  success");
                    MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(adSourceName), placementId, sourceId, networkAppId, bidRequestId, sessionId);
                    if (interstitialLoadListener != null) {
                        interstitialLoadListener.onInterstitialLoadSuccess(ad);
                    }
                }

                @Override
                public void onInterstitialLoadFailed(int errorCode, String message) {
                    // Failures write only a debug line, never a mediation action log.
                    AdLogger.debug(TAG, "loadInterstitial load  failed");
                    if (interstitialLoadListener != null) {
                        interstitialLoadListener.onInterstitialLoadFailed(errorCode, message);
                    }
                }
            });
        }
    }

    public void showInterstitialAd() {

    }

    /**
     * Same flow as the interstitial load, including the -1 failure codes and the request
     * start/success logging.
     */
    public void loadRewardedVideoAd(MainContext mainContext, PlacementEntity placementEntity, AdUnitEntity adUnitEntity, OnRewardedVideoLoadListener rewardedVideoLoadListener) {
        if (adUnitEntity == null || placementEntity == null) {
            if (rewardedVideoLoadListener != null) {
                rewardedVideoLoadListener.onLoadFailed(-1, "params is null");
            }
            return;
        }
        String adSourceName = adUnitEntity.getAdSource();
        final AbstractAdapter adAdapter = AdUnitManager.getInstance().getAvailableAdapter(adSourceName);
        if (adAdapter == null) {
            if (rewardedVideoLoadListener != null) {
                rewardedVideoLoadListener.onLoadFailed(-1, "adapter is null");
            }
            return;
        }

        final String placementId = placementEntity.getPlacementId();
        final String sourceId = adUnitEntity.getSourceId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_START, AdSource.getAdSourceFlag(adSourceName), placementId, sourceId, networkAppId, bidRequestId, sessionId);


        // Unlike the interstitial path, this method writes no debug lines for the load itself,
        // only for availability changes below.
        if ("Vungle".equals(adSourceName)) {
            adAdapter.initForResult(placementId, mainContext, adUnitEntity, new OnAdapterInitListener() {
                @Override
                public void onInitSuccess() {
                    // Rewarded loads also pass a null AdSize to the adapter.
                    adAdapter.loadRewardedVideo(adUnitEntity, null, placementEntity, new OnRewardedVideoLoadListener() {

                        @Override
                        public void onLoadFailed(int errorCode, String message) {
                            if (rewardedVideoLoadListener != null) {
                                rewardedVideoLoadListener.onLoadFailed(errorCode, message);
                            }
                        }

                        @Override
                        public void onLoadSuccess(RewardedVideoAd ad) {
                            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(adSourceName), placementId, sourceId, networkAppId, bidRequestId, sessionId);
                            if (rewardedVideoLoadListener != null) {
                                rewardedVideoLoadListener.onLoadSuccess(ad);
                            }
                        }
                    });
                }

                @Override
                public void onInitFailed() {
                    if (rewardedVideoLoadListener != null) {
                        // Init failure is reported as -1 "init failed", and loadRewardedVideo is
                        // never called for this request.
                        rewardedVideoLoadListener.onLoadFailed(-1, "init failed");
                    }
                }
            });
        } else {
            // Unlike the interstitial path, a non-null availability listener is installed. It only
            // writes a debug line and has no effect on the load result or the caller's listener.
            adAdapter.init(placementId, mainContext, adUnitEntity, new OnVideoPlacementAvailableListener() {
                @Override
                public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
                    AdLogger.debug(TAG, "rewarded onVideoPlacementAvailableListener---placementId:" + placementId + "---isAvailable:" + isAvailable);
                }
            });

            // Success is logged before notifying, so the log precedes any caller reaction.
            adAdapter.loadRewardedVideo(adUnitEntity, null, placementEntity, new OnRewardedVideoLoadListener() {
                @Override
                public void onLoadSuccess(RewardedVideoAd ad) {
                    MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(adSourceName), placementId, sourceId, networkAppId, bidRequestId, sessionId);

                    if (rewardedVideoLoadListener != null) {
                        rewardedVideoLoadListener.onLoadSuccess(ad);
                    }
                }

                @Override
                public void onLoadFailed(int errorCode, String message) {
                    if (rewardedVideoLoadListener != null) {
                        rewardedVideoLoadListener.onLoadFailed(errorCode, message);
                    }
                }
            });
        }

    }

    public void showRewardedVideoAd() {

    }

    public void loadNativeAd(MainContext mainContext, PlacementEntity placementEntity, AdUnitEntity adUnitEntity) {

    }

    public void showNativeAd() {

    }

    public void loadBannerAd() {

    }

    public void showBannerAd() {

    }
}
