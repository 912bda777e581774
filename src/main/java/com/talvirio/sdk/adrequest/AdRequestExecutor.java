/*
 * Keeps the ads loaded for each placement and hands them out. Load callbacks call the cache
 * methods, which route an ad by its cache-pool flag to PrimaryAdPool (1) or SecondaryAdPool (0).
 * Before adding, each refreshes that pool's ad-unit list from PlacementConfigManager, and
 * afterwards it fires any one-shot wait listener for the placement. The poll methods take from the
 * primary pool first and fall back to the secondary, then cancel any waiting request and
 * re-request from the stored parameters so the pools refill. For positioned native and banner ads,
 * cacheModels maps "placementId_position" to the ad shown there, so a position keeps its ad; older
 * entries are evicted once five exist for a placement.
 */
package com.talvirio.sdk.adrequest;

import android.text.TextUtils;

import com.talvirio.sdk.cache.CacheModel;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.SdkLimitManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdRequestExecutor {

    public static AdRequestExecutor instance;

    /**
     * One listener per placement; a second addWaitListener call for the same id replaces the
     * first. An entry is removed once it fires.
     */
    private Map<String, OnWaitListener> waitListeners = new HashMap<>();

    /**
     * Keyed by placementId + "_" + position. LinkedHashMap iterates in the order keys were first
     * inserted, and evictLowestCache relies on this: its fallback choice is the first matching
     * entry, which is the oldest inserted for the placement.
     */
    private Map<String, CacheModel> cacheModels = new LinkedHashMap<>();

    public static AdRequestExecutor getInstance() {
        if (instance == null) {
            instance = new AdRequestExecutor();
        }
        return instance;
    }

    /**
     * destroy ad
     */
    private void destroyAd(NoxAd ad){
        AdLogger.log("[AdRequestExecutor]", "destroy ad start");
        if(ad == null){
            return;
        }

        String adNetworkName = ad.getNetworkSourceName();
        String adUnitId = ad.getAdId();
        String placementId = ad.getPlacementId();

        // An ad missing its network, unit or placement id is returned from without a destroy call.
        if(TextUtils.isEmpty(adNetworkName) || TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(placementId)){
            return;
        }
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adNetworkName);
        if (adapter != null) {
            // Only native and banner ads get a destroy call here. Other ad types, and networks
            // with no available adapter, pass through with nothing destroyed.
            if (ad instanceof NativeAd) {
                adapter.destroyNativeAd((NativeAd) ad);
            }else if (ad instanceof BannerAd) {
                adapter.destroyBannerAd((BannerAd) ad);
            }
        }
        AdLogger.log("[AdRequestExecutor]", "destroy ad end ");
    }

    /**
     * A null entity becomes the empty id, which notifyWaitBack ignores.
     */
    private void notifyPlacementWaitBack(PlacementEntity placementEntity) {
        String placementId = "";
        if (placementEntity != null) {
            placementId = placementEntity.getPlacementId();
        }
        notifyWaitBack(placementId);
    }

    /**
     * Once five or more models are cached for the placement, destroys and removes
     * one of them, chosen by the position being inserted.
     */
    private void evictLowestCache(String placementId, int position) {
        if (cacheModels != null && cacheModels.size() > 0) {
            int countSize = 0;
            int min = -1, max = -1;
            CacheModel minPosModel = null;
            CacheModel maxPosModel = null;
            CacheModel currentModel = null;
            NoxAd noxAd = null;
            Set<String> cacheModelKeys = cacheModels.keySet();
            // Keys are placementId + "_" + position, so the prefix test counts only this placement.
            for (String item : cacheModelKeys) {
                if (TextUtils.isEmpty(item) || !item.startsWith(placementId + "_")) {
                    continue;
                }
                countSize++;
                CacheModel model = cacheModels.get(item);
                int cacheIndex = model.getCacheIndex();
                if (cacheIndex > max) {
                    max = cacheIndex;
                    maxPosModel = model;
                }
                if (cacheIndex < min) {
                    min = cacheIndex;
                    minPosModel = model;
                }
                // The first matching model seeds min, max and both extremes. Because of this, the
                // cacheIndex < min test can never fire before seeding, since min starts at -1.
                if (currentModel == null) {
                    maxPosModel = minPosModel = currentModel = model;
                    min = max = cacheIndex;
                }
            }

            // Eviction starts at five entries for the placement, counted before the new one is
            // put. Example with cached indices 0,1,2,3,4: inserting position 7 (>= max 4) evicts
            // index 0, and inserting 0 (<= min 0, tested first) evicts index 4. Inserting 2 evicts
            // currentModel, the first matching entry in insertion order.
            if (countSize >= 5) {
                CacheModel determinedModel = null;
                if (position <= min) {
                    determinedModel = maxPosModel;
                } else if (position >= max) {
                    determinedModel = minPosModel;
                } else {
                    determinedModel = currentModel;
                }

                AdLogger.log("[AdRequestExecutor]", "final min position:" + min + ",max position:" + max + ",position:" + position + ",model:" + determinedModel);
                if (determinedModel == null) {
                    return;
                }
                String keptPosAdId = determinedModel.getAdId();
                int keptPosAdType = determinedModel.getType();
                // Type 4 is looked up among cached banner sources and type 2 among cached native
                // ones. For any other type noxAd stays null and destroyAd returns at once, but the
                // entry is still removed below.
                if (4 == keptPosAdType) {
                    noxAd = AdPlacementManager.getInstance().getBannerCachedPlacementSource(keptPosAdId);
                } else if (2 == keptPosAdType) {
                    noxAd = AdPlacementManager.getInstance().getNativeCachedPlacementSource(keptPosAdId);
                }
                destroyAd(noxAd);

                String deletePlacementId = determinedModel.getPlacementId();
                int deletePosition = determinedModel.getCacheIndex();
                // A model with no placement is never removed here.
                if (TextUtils.isEmpty(deletePlacementId) || deletePosition < 0) {
                    return;
                }
                // The key is rebuilt from the model's own placement id and cache index, not taken
                // from the key it was found under.
                String key = deletePlacementId + "_" + deletePosition;
                cacheModels.remove(key);
            }
        }
    }


    /**
     * Fires the placement's listener only when at least one ad sits in either pool, then drops it,
     * so a registered listener is called once. With both pools empty the listener stays registered
     * for a later cache call.
     */
    private void notifyWaitBack(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            int primaryCount = getPrimaryCount(placementId);
            int secondaryCount = getSecondaryCount(placementId);
            if (primaryCount + secondaryCount > 0) {
                OnWaitListener listener = getWaitListener(placementId);
                if (listener != null) {
                    listener.waitBack(placementId);

                }
                removeWaitListener(placementId);
            }
        }
    }

    public OnWaitListener getWaitListener(String placementId) {
        if (waitListeners.containsKey(placementId)) {
            return waitListeners.get(placementId);
        }
        return null;
    }

    /**
     * save ad to interstitial pool
     */
    public void cacheInterstitial(int cachePoolFlag,
                                  AdSize adSize, PlacementEntity placementEntity, int tag, int position, InterstitialAd interstitialAd) {
        // Flag 1 stores in the primary pool and 0 in the secondary; any other flag stores nothing
        // but still notifies wait listeners.
        if (cachePoolFlag == 1) {
            saveInterstitial(adSize, placementEntity, tag, position, interstitialAd);
        } else if (cachePoolFlag == 0) {
            loadInterstitial(adSize, placementEntity, tag, position, interstitialAd);
        }
        notifyPlacementWaitBack(placementEntity);
    }

    /**
     * save ad to native pool
     */
    public void cacheNative(int cachePoolFlag,
                            AdSize adSize, PlacementEntity placementEntity, int tag, int nativeType, NativeAd nativeAd) {
        // tag and nativeType reach saveNative or loadNative unchanged, and both hand them to addAd
        // in the same order, so either pool receives identical arguments.
        if (cachePoolFlag == 1) {
            saveNative(adSize, placementEntity, tag, nativeType, nativeAd);
        } else if (cachePoolFlag == 0) {
            loadNative(adSize, placementEntity, tag, nativeType, nativeAd);
        }
        notifyPlacementWaitBack(placementEntity);
    }

    /**
     * save ad to RewardedVideo pool
     */
    public void cacheRewardedVideo(int cachePoolFlag,
                                   AdSize adSize, PlacementEntity placementEntity, int tag, int position, RewardedVideoAd rewardedVideoAd) {
        // tag and position land in loadRewardedVideo's sortPosition and poolPosition slots. As a
        // result position is what reaches the secondary pool, the same value the primary path
        // passes.
        if (cachePoolFlag == 1) {
            saveRewardedVideo(adSize, placementEntity, tag, position, rewardedVideoAd);
        } else if (cachePoolFlag == 0) {
            loadRewardedVideo(adSize, placementEntity, tag, position, rewardedVideoAd);
        }
        notifyPlacementWaitBack(placementEntity);
    }

    /**
     * save ad to Nox pool
     */
    public void cacheNox(int cachePoolFlag, AdSize adSize, PlacementEntity placementEntity, int tag,  NoxAd noxAd) {
        if (cachePoolFlag == 1) {
            saveNox(adSize, placementEntity, tag, noxAd);
        } else if (cachePoolFlag == 0) {
            loadNox(adSize, placementEntity, tag, noxAd);
        }
        notifyPlacementWaitBack(placementEntity);
    }

    /**
     * save interstitial ad to primary pool
     */
    public void saveInterstitial(
                                 AdSize adSize, PlacementEntity placementEntity, int tag, int position, InterstitialAd interstitialAd) {
        // Requires a non-null placementEntity. The primary pool's interstitial unit list is
        // replaced with fresh copies of the high-pool units before the ad is added.
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> list = PlacementConfigManager
                .getInstance()
                .getHighPoolAdUnitCopies(placementId);
        PrimaryAdPool.getInstance().setInterstitialAdUnits(placementId, list);
        PrimaryAdPool.getInstance().addAd(adSize, placementEntity, position, interstitialAd);
    }

    /**
     * save native ad to primary pool
     */
    public void saveNative(AdSize adSize, PlacementEntity placementEntity,
                           int tag, int nativeType, NativeAd nativeAd) {
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> list = PlacementConfigManager.getInstance().getHighPoolAdUnitCopies(placementId);
        PrimaryAdPool.getInstance().setNativeAdUnits(placementId, list);
        PrimaryAdPool.getInstance().addAd(adSize, placementEntity, nativeType, nativeAd,tag);
    }

    /**
     * save rewarded video ad to primary pool
     */
    public void saveRewardedVideo(
            AdSize adSize, PlacementEntity placementEntity, int tag, int position, RewardedVideoAd rewardedVideoAd) {
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> list = PlacementConfigManager.getInstance().getHighPoolAdUnitCopies(placementId);
        PrimaryAdPool.getInstance().setRewardedAdUnits(placementId, list);
        PrimaryAdPool.getInstance().addAd(adSize, placementEntity, position, rewardedVideoAd);
    }

    /**
     * save ad to primary pool
     */
    public void saveNox(AdSize adSize, PlacementEntity placementEntity,
                        int tag, NoxAd noxAd) {
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> list = PlacementConfigManager.getInstance().getHighPoolAdUnitCopies(placementId);
        PrimaryAdPool.getInstance().setNoxAdUnits(placementId, list);
        PrimaryAdPool.getInstance().addAd(adSize, placementEntity, tag, noxAd);
    }

    /**
     * Eviction runs before the put, so the five-entry check counts only models already stored for
     * the placement. A model already at the same position is overwritten by the put.
     */
    public void saveToCacheModes(String placementId, int position, CacheModel model) {
        String key = placementId + "_" + position;
        AdLogger.log("[AdRequestExecutor]", "saveDataToCacheModes----models:" + position);
        evictLowestCache(placementId, position);
        AdLogger.log("[AdRequestExecutor]", "saveDataToCacheModes----models left:" + cacheModels);
        cacheModels.put(key, model);
        AdLogger.log("[AdRequestExecutor]", "saveDataToCacheModes----models final:" + cacheModels);
    }

    public void addWaitListener(String placementId, OnWaitListener onWaitListener) {
        waitListeners.put(placementId, onWaitListener);
    }

    /**
     * True only when the key exists and maps to a non-null model, so getCacheModel's result can be
     * dereferenced after this check.
     */
    public boolean hasCachedModel(String placementId, int position) {
        boolean has = false;
        String key = placementId + "_" + position;
        if (cacheModels.containsKey(key)) {
            CacheModel model = cacheModels.get(key);
            if (model != null) {
                has = true;
            }
        }
        return has;
    }

    /**
     * Sum of both pools; unlike getPrimaryCount and getSecondaryCount it does not short-circuit an
     * empty id.
     */
    public int getCachedCount(String placementId) {
        int primaryCount = PrimaryAdPool.getInstance().getCount(placementId);
        int secondaryCount = SecondaryAdPool.getInstance().getCount(placementId);
        return primaryCount + secondaryCount;
    }

    public CacheModel getCacheModel(String placementId, int caheModelIndex) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        String key = placementId + "_" + caheModelIndex;
        CacheModel model = cacheModels.containsKey(key) ? cacheModels.get(key) : null;
        return model;
    }

    public void loadInterstitial(
                                 AdSize adSize,
                                 PlacementEntity placementEntity,
                                 int poolPosition,
                                 int sortPosition,
                                 InterstitialAd interstitialAd) {
        String placementId = placementEntity.getPlacementId();
        // Mirrors the save methods, using the low-pool unit copies and SecondaryAdPool. Called as
        // (tag, position), so poolPosition holds the tag and sortPosition the position passed to
        // addAd.
        List<AdUnitEntity> list = PlacementConfigManager.getInstance().getLowPoolAdUnitCopies(placementId);
        SecondaryAdPool.getInstance().setInterstitialAdUnits(placementId, list);
        SecondaryAdPool.getInstance().addAd(adSize, placementEntity, sortPosition, interstitialAd);
    }

    public void loadNative(
                           AdSize adSize, PlacementEntity placementEntity, int poolPosition, int tag, NativeAd nativeAd) {
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> list = PlacementConfigManager.getInstance().getLowPoolAdUnitCopies(placementId);
        SecondaryAdPool.getInstance().setNativeAdUnits(placementId, list);
        SecondaryAdPool.getInstance().addAd(adSize, placementEntity, tag, nativeAd,poolPosition);
    }

    public void loadRewardedVideo(
                                  AdSize adSize,
                                  PlacementEntity placementEntity,
                                  int sortPosition,
                                  int poolPosition,
                                  RewardedVideoAd rewardedVideoAd) {
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> list = PlacementConfigManager.getInstance().getLowPoolAdUnitCopies(placementId);
        SecondaryAdPool.getInstance().setRewardedAdUnits(placementId, list);
        SecondaryAdPool.getInstance().addAd(adSize, placementEntity, poolPosition, rewardedVideoAd);
    }

    public void loadNox(
                        AdSize adSize, PlacementEntity placementEntity, int poolPosition, NoxAd noxAd) {
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> list = PlacementConfigManager.getInstance().getLowPoolAdUnitCopies(placementId);
        SecondaryAdPool.getInstance().setNoxAdUnits(placementId, list);
        SecondaryAdPool.getInstance().addAd(adSize, placementEntity, poolPosition, noxAd);
    }

    public int getPrimaryCount(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }
        return PrimaryAdPool.getInstance().getCount(placementId);
    }

    public NoxAd getCachedAd(String placementId, int sortPosition) {
        NoxAd ad = null;
        int currentPosition = sortPosition;
        String placementAdId;
        CacheModel tempModel;
        // When sortPosition is not -1 and a model is recorded there, the same ad is returned again
        // from AdPlacementManager by its id: type 2 as native, anything else as banner. This early
        // return skips the refill request below.
        if (sortPosition != -1 && hasCachedModel(placementId, currentPosition)) {
            tempModel = getCacheModel(placementId, currentPosition);
            placementAdId = tempModel.getAdId();
            if (2 == tempModel.getType()) {
                return AdPlacementManager.getInstance().getCurrentNativePlacementSource(placementAdId);
            }
            return AdPlacementManager.getInstance().getCurrentBannerPlacementSource(placementAdId);
        } else {
            ad = PrimaryAdPool.getInstance().pollNoxAd(placementId);
            if (ad == null) {
                ad = SecondaryAdPool.getInstance().pollNoxAd(placementId);
            }
            // Records the polled ad at this position so the next call with the same position
            // returns it instead of polling a new ad. With -1 nothing is recorded and each call
            // polls.
            if (sortPosition != -1 && ad != null) {
                CacheModel model = new CacheModel();
                model.setAdId(ad.getAdId());
                model.setPlacementId(ad.getPlacementId());
                model.setCacheIndex(currentPosition);
                model.setType(ad.getType());
                saveToCacheModes(placementId, currentPosition, model);
            }
        }
        // Reached only on the polling path, including when nothing was found. It cancels any
        // delayed request and re-requests with the stored parameters so the pools are refilled.
        SdkLimitManager.getInstance().cancelWaitingRequest(placementId);
        AdRequestTempEntity temp = AdRequestPolicyManager.getInstance().getTempEntity(placementId);
        if (temp != null) {
            AdRequestPolicyManager.getInstance().requestAdDefault(temp.getAdSize(), temp.getPlacementId(), temp.getNativeType());
        }
        return ad;
    }

    public InterstitialAd pollInterstitialAd(String placementId) {
        // Interstitials are not tied to positions: each call removes an ad, primary pool first,
        // and then triggers the same refill.
        InterstitialAd ad = PrimaryAdPool.getInstance().pollInterstitialAd(placementId);
        if (ad == null) {
            ad = SecondaryAdPool.getInstance().pollInterstitialAd(placementId);
        }
        SdkLimitManager.getInstance().cancelWaitingRequest(placementId);
        AdRequestTempEntity temp = AdRequestPolicyManager.getInstance().getTempEntity(placementId);
        if (temp != null) {
            AdRequestPolicyManager.getInstance().requestAdDefault(temp.getAdSize(), temp.getPlacementId(), temp.getNativeType());
        }
        return ad;
    }

    public NativeAd pollNativeAd(String placementId, int sortPosition) {
        NativeAd ad = null;
        int currentPosition = sortPosition;
        String placementAdId;
        // Same flow as getCachedAd, except a recorded position is always resolved as a native
        // source.
        if (sortPosition != -1 && hasCachedModel(placementId, currentPosition)) {
            placementAdId = getCacheModel(placementId, currentPosition).getAdId();
            return AdPlacementManager.getInstance().getCurrentNativePlacementSource(placementAdId);
        } else {
            ad = PrimaryAdPool.getInstance().pollNativeAd(placementId);
            if (ad == null) {
                ad = SecondaryAdPool.getInstance().pollNativeAd(placementId);
            }
            if (sortPosition != -1 && ad != null) {
                CacheModel model = new CacheModel();
                model.setAdId(ad.getAdId());
                model.setPlacementId(ad.getPlacementId());
                model.setCacheIndex(currentPosition);
                model.setType(ad.getType());
                saveToCacheModes(placementId, currentPosition, model);
            }
        }
        SdkLimitManager.getInstance().cancelWaitingRequest(placementId);
        AdRequestTempEntity temp = AdRequestPolicyManager.getInstance().getTempEntity(placementId);
        if (temp != null) {
            AdRequestPolicyManager.getInstance().requestAdDefault(temp.getAdSize(), temp.getPlacementId(), temp.getNativeType());
        }
        return ad;
    }

    public int getSecondaryCount(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }
        return SecondaryAdPool.getInstance().getCount(placementId);
    }

    public boolean hasPrimaryCache(String placementId, int format) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        // format is passed to PrimaryAdPool.hasAd unchanged; an empty id gives false without
        // asking the pool.
        return PrimaryAdPool.getInstance().hasAd(placementId, format);
    }

    public RewardedVideoAd pollRewardedVideoAd(String placementId) {
        RewardedVideoAd ad = PrimaryAdPool.getInstance().pollRewardedVideoAd(placementId);
        if (ad == null) {
            ad = SecondaryAdPool.getInstance().pollRewardedVideoAd(placementId);
        }
        SdkLimitManager.getInstance().cancelWaitingRequest(placementId);
        AdRequestTempEntity temp = AdRequestPolicyManager.getInstance().getTempEntity(placementId);
        if (temp != null) {
            AdRequestPolicyManager.getInstance().requestAdDefault(temp.getAdSize(), temp.getPlacementId(), temp.getNativeType());
        }
        return ad;
    }

    public boolean hasSecondaryCache(String placementId, int format) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        return SecondaryAdPool.getInstance().hasAd(placementId, format);
    }

    /**
     * Read by AdDisplayController before it issues a repeat request; true when either pool reports
     * a load in progress.
     */
    public boolean isLoading(String placementId) {
        boolean primaryLoading = PrimaryAdPool.getInstance().isLoading(placementId);
        boolean secondaryLoading = SecondaryAdPool.getInstance().isLoading(placementId);
        return primaryLoading || secondaryLoading;
    }

    /**
     * remove listener
     */
    public void removeWaitListener(String placementId) {
        // Empty ids are skipped, matching notifyWaitBack, which never fires for them.
        if (!TextUtils.isEmpty(placementId)) {
            waitListeners.remove(placementId);
        }
    }
}
