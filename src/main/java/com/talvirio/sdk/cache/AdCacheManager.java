/*
 * Keeps, for each placement, a pool of loaded ads with one slot per supported ad unit, plus
 * records of which ad was handed out at a given display index. Load listeners call saveAd, which
 * stores the placement's latest CacheRequest and fills the slot at the unit's sort position; when
 * the pool was empty before, the placement's waiting OnWaitListener is called once and then
 * dropped. pollAd empties the first filled slot, can record the ad under an index, and calls
 * loadAdForPid to replay the stored request and refill. checkAvailability and checkValidAds null
 * out expired ads and refill once every cached ad has expired. initPool or updatePoolSize must
 * create the slots first, because saveAd only writes into slots that already exist.
 */
package com.talvirio.sdk.cache;

import android.text.TextUtils;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdCacheManager {


    /**
     * Slot lists keyed by placement id; a null entry is an empty slot, and a list position is an
     * ad unit's sort position.
     */
    private volatile Map<String, List<NoxAd>> adsByPlacement = new HashMap<>();


    private List<Integer> slotIndexes = new ArrayList<>();

    /**
     * Keys are placementId + "_" + index, so placement "p" at index 3 gives "p_3". Insertion order is
     * kept, so the first matching key is the oldest record.
     */
    private Map<String, CacheModel> records = new LinkedHashMap<String, CacheModel>();

    /**
     * The last CacheRequest saved for each placement; loadAdForPid replays it to refill, and does
     * nothing for a placement with no entry.
     */
    private Map<String, CacheRequest> requests = new HashMap<>();

    private boolean paused = false;


    /**
     * At most one listener per placement: a later addWaitListener replaces the earlier one, and it
     * fires only when a saveAd fills a pool that was empty.
     */
    private Map<String, OnWaitListener> waitListeners = new HashMap<>();


    /**
     * Placements that clearAll visits; registerPid keeps the list free of duplicates.
     */
    private List<String> registeredPids = new ArrayList<>();

    /**
     * Created lazily on the first getInstance call.
     */
    private static AdCacheManager instance;

    public Map<String, String> attributes = new HashMap<>();


    /**
     * Asks the ad's network adapter to destroy native and banner ads; other ad types, and ads
     * missing a source name, ad id or placement id, are left alone. checkAvailability calls it
     * before blanking a slot.
     */
    private void releaseAd(NoxAd adResult) {
        String sourceName = adResult.getNetworkSourceName();
        String adId = adResult.getAdId();
        String tagId = adResult.getPlacementId();
        if (TextUtils.isEmpty(sourceName) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(tagId))
            return;
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(sourceName);
        if (null != adapter) {
            if (adResult instanceof NativeAd) {
                adapter.destroyNativeAd((NativeAd)adResult);
            } else if (adResult instanceof BannerAd) {
                adapter.destroyBannerAd((BannerAd)adResult);
            }
        }
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }


    /**
     * Same adapter cleanup as releaseAd, but a null ad is accepted and ignored, since evictExcess
     * and clearPlacement pass in the result of an ad-id lookup.
     */
    private void destroyAd(NoxAd result) {
        AdLogger.debug("AdCachePool","destroy ad start");
        if (result == null) return;
        String sourceName = result.getNetworkSourceName();
        String adId = result.getAdId();
        String tagId = result.getPlacementId();
        if (TextUtils.isEmpty(sourceName) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(tagId))
            return;

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(sourceName);
        if (null != adapter) {
            if (result instanceof NativeAd) {
                adapter.destroyNativeAd((NativeAd)result);
            } else if (result instanceof BannerAd) {
                adapter.destroyBannerAd((BannerAd)result);
            }
        }
        AdLogger.debug("AdCachePool","destroy ad end ");
    }


    /**
     * Replaces any existing pool for pid with size empty slots, so size 3 gives [null, null,
     * null]; ads in a replaced list are dropped without being destroyed.
     */
    private void createSlots(String pid, int size) {
        List<NoxAd> slots = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            slots.add(null);
        }
        adsByPlacement.put(pid, slots);
    }


    /**
     * Keeps a placement's records bounded: it counts the keys for this placement and, when there
     * are five or more, destroys the oldest one's ad and removes its record.
     */
    private void evictExcess(String placementId) {
        if (records == null || records.size() <= 0)
            return;

        int count = 0;
        CacheModel model = null;
        // LinkedHashMap iterates in insertion order, so the first matching key is the oldest
        // record, and that is the one kept in model.
        for (String key : records.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            } else if (key.startsWith(placementId + "_")) {
                count++;
                if (model == null) {
                    model = records.get(key);
                }
            }
        }

        // The record is removed only when its placement id is set.
        if (count >= 5 && model != null) {
            // Example: with records p_0 to p_4 the count is 5, so p_0's ad is destroyed and p_0 is
            // removed, and the put in saveRecord brings the count back to five. The key is rebuilt
            // from the model's own placement id and cache index, so it has to match the key the
            // model was saved under.
            String adId = model.getAdId();
            destroyAd(AdPlacementManager.getInstance().getNativeCachedPlacementSource(adId));

            String oldtagId = model.getPlacementId();
            int oldPosition = model.getCacheIndex();
            if (!TextUtils.isEmpty(oldtagId) && oldPosition >= 0) {
                String sKey = oldtagId + "_" + oldPosition;
                records.remove(sKey);
            }
        }

    }


    /**
     * Runs checkAvailability once for each placement that has a pool, so each one can drop expired
     * ads and refill.
     */
    public void checkAllAvailability() {
        if (adsByPlacement.size() == 0)
            return;
        Set<String> keySet = adsByPlacement.keySet();
        if (keySet == null || keySet.size() == 0)
            return;
        Iterator<String> iterator = keySet.iterator();
        AdLogger.debug("AdCachePool", "checkAdSourceAvailable --- startCheckMethod");
        while (iterator.hasNext()) {
            String pid = iterator.next();
            checkAvailability(pid);
        }
    }


    /**
     * Synchronized, so concurrent load callbacks fill slots one at a time. The empty check runs
     * before the write, so the wait listener fires only for the first ad in an empty pool. The
     * request is stored even when the slot is out of range, so a later refill still has it.
     */
    public synchronized void saveAd(AdSize adSize, PlacementEntity placement, int index, int sortPosition, NoxAd noxAd) {
        boolean isEmpty = false;
        String placementId = noxAd.getPlacementId();

        if (getCachedSize(placementId) == 0) {
            isEmpty = true;
        }

        List<NoxAd> pool = adsByPlacement.get(placementId);
        CacheRequest request = new CacheRequest();
        request.setSize(adSize);
        request.setPlacement(placement);
        request.setIndex(index);
        requests.put(placementId, request);
        //none pool cache,we should create right now
        if (pool == null) {
            // A new list has no slots, so the size check below fails and the ad is not stored; the
            // pool has to be created beforehand by initPool or updatePoolSize.
            pool = new ArrayList<>();
        }
        //we should sure that the pool have the right place to save the ad
        if (pool.size() > sortPosition) {
            pool.set(sortPosition, noxAd);
            updatePoolData(isEmpty, placementId, pool);
        }
    }


    public void registerPid(String pid) {
        if (!registeredPids.contains(pid)) {
            registeredPids.add(pid);
        }
    }


    /**
     * Calls evictExcess before the put, so a sixth record for a placement pushes out the oldest.
     * Re-saving an existing key overwrites it and keeps its original place in insertion order.
     */
    public void saveRecord(String placementId, int index, CacheModel model) {

        String sKey = placementId + "_" + index;
        AdLogger.debug("AdCachePool", "saveDataToCacheModes----models:" + records);

        evictExcess(placementId);
        AdLogger.debug("AdCachePool", "saveDataToCacheModes----models left:" + records);
        records.put(sKey, model);
        AdLogger.debug("AdCachePool", "saveDataToCacheModes----models final:" + records);

    }


    /**
     * Replaces any listener already waiting on this placement.
     */
    public void addWaitListener(String placementId, OnWaitListener listener) {
        AdLogger.debug("NoxMobiNativeCacheDemo", "waitForSuccess pid:" + placementId + "---listener:" + listener);
        waitListeners.put(placementId, listener);
    }


    /**
     * Publishes the pool under the placement id. When isEmpty is true, the waiting listener is
     * called and then removed, whether or not one was set, so each listener fires at most once.
     */
    public void updatePoolData(boolean isEmpty, String placementId, List<NoxAd> pool) {
        AdLogger.debug("NoxMobiNativeCacheDemo", "updatePoolData start");
        adsByPlacement.put(placementId, pool);
        if (isEmpty) {
            OnWaitListener listener = waitListeners.get(placementId);
            AdLogger.debug("NoxMobiNativeCacheDemo", "updatePoolData --- callback  listener:" + listener);
            if (listener != null) {
                listener.waitBack(placementId);
            }
            waitListeners.remove(placementId);
        }
    }


    /**
     * Returns true only when a non-null model is stored for placementId + "_" + index.
     */
    public boolean hasRecord(String placementId, int index) {
        String sKey = placementId + "_" + index;
        if (records.containsKey(sKey) && records.get(sKey) != null)
            return true;
        return false;
    }


    /**
     * Returns null for an empty placement id or when nothing is stored under placementId + "_" +
     * index.
     */
    public CacheModel getRecord(String placementId, int index) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        CacheModel model = null;
        String sKey = placementId + "_" + index;
        if (records.containsKey(sKey)) {
            model = records.get(sKey);
        }
        return model;
    }


    /**
     * Walks the placement's slots, counting filled ones. Native, interstitial and rewarded ads are
     * checked with AdPlacementManager; other types, banners included, are treated as valid. Each
     * invalid ad is released and its slot set to null. A refill starts only when every filled slot
     * was invalid: with three filled and two expired there is no reload, with two filled and both
     * expired loadAdForPid runs, and an empty pool never reloads.
     */
    public void checkAvailability(String pid) {
        List<NoxAd> sourceList = adsByPlacement.get(pid);
        AdLogger.debug("AdCachePool", "checkAdSourceAvailable --- checkForPid:" + pid + "---sourceList:" + (sourceList == null ? null : sourceList.size()));

        int nonNullSize = 0;
        int invalidCount = 0;


        if (sourceList != null && sourceList.size() > 0) {
            for (int i = 0; i < sourceList.size(); i++) {
                NoxAd result = sourceList.get(i);
                if (result == null) {
                    AdLogger.debug("AdCachePool", "checkAdSourceAvailable -- source null");
                    continue;
                } else {
                    nonNullSize++;
                }
                if (result instanceof NativeAd) {    //native ad check
                    boolean isValid = AdPlacementManager.getInstance().isNativeAdValid(result.getAdId());
                    if (!isValid) {
                        AdLogger.debug("AdCachePool", "checkAdSourceAvailable get invalid placementId : " + result.getPlacementId());
                        releaseAd(result);
                        sourceList.set(i, null);
                        invalidCount++;
                    } else {
                        AdLogger.debug("AdCachePool", "checkAdSourceAvailable -- source valid true");
                    }
                } else {
                    if (result instanceof InterstitialAd) {
                        if (!AdPlacementManager.getInstance().isInterstitialAdAvailable(result.getAdId())) {
                            AdLogger.debug("AdCachePool", "checkAdSourceAvailable get invalid placementId : " + result.getPlacementId());
                            releaseAd(result);
                            sourceList.set(i, null);
                            invalidCount++;
                        } else {
                            AdLogger.debug("AdCachePool", "checkAdSourceAvailable -- source valid true");
                        }
                    } else if (result instanceof RewardedVideoAd) {
                        if (!AdPlacementManager.getInstance().isRewardedVideoAdAvailable(result.getAdId())) {
                            AdLogger.debug("AdCachePool", "checkAdSourceAvailable get invalid placementId : " + result.getPlacementId());
                            releaseAd(result);
                            sourceList.set(i, null);
                            invalidCount++;
                        } else {
                            AdLogger.debug("AdCachePool", "checkAdSourceAvailable -- source valid true");
                        }
                    } else {
                        AdLogger.debug("AdCachePool", "checkAdSourceAvailable -- source valid true");
                    }

                }
            }
        }

        // nonNullSize != 0 keeps an already empty pool from triggering a load on every check.
        if (nonNullSize != 0 && (nonNullSize == invalidCount)) {
            loadAdForPid(pid);
        }
    }


    /**
     * With index -1, or with no record for index, takes the first filled slot, empties it and
     * starts a refill. A real index also records the ad, so later calls with that index get the
     * same ad back by its id instead of using up another slot. Returns null when there is no pool
     * or every slot is empty. Example: pool [null, A] and index 2 with no record gives A, saves
     * record p_2, and leaves the pool [null, null].
     */
    public NoxAd pollAd(String placementId, int index) {
        List<NoxAd> pool = adsByPlacement.get(placementId);
        if (pool == null)
            return null;
        AdLogger.debug("AdCachePool", "poolpull start:" + placementId);
        NoxAd result = null;

        // Only a real index (not -1) with an existing record takes the lookup branch.
        if (index == -1 || !hasRecord(placementId, index)) {
            for (int i = 0; i < pool.size(); i++) {
                result = pool.get(i);
                if (result != null) {
                    if (index != -1) {
                        CacheModel model = new CacheModel();
                        model.setAdId(result.getAdId());
                        model.setPlacementId(result.getPlacementId());
                        model.setCacheIndex(index);
                        saveRecord(placementId, index, model);
                    }
                    pool.set(i, null);
                    // The slot was just emptied, so the stored request is replayed to fill it
                    // again.
                    loadAdForPid(placementId);
                    break;
                }
            }
        } else {
            CacheModel model = getRecord(placementId, index);
            String adId = model.getAdId();
            result = AdPlacementManager.getInstance().getCurrentNativePlacementSource(adId);
        }

        return result;

    }

    /**
     * For each record of this placement, destroys its ad and removes the record through the
     * iterator, which avoids a ConcurrentModificationException. Records holding a null model stay.
     * The slot pool is not touched, and the placement's template native listener is then removed
     * from Noxmobi.
     */
    public void clearPlacement(String placementId) {
        if (records == null)
            return;
        if (TextUtils.isEmpty(placementId))
            return;
        Iterator<String> iterator = records.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith(placementId + "_")) {
                CacheModel model = records.get(key);
                if (model == null) {
                    continue;
                } else {
                    String adId = model.getAdId();
                    destroyAd(AdPlacementManager.getInstance().getNativeCachedPlacementSource(adId));
                    iterator.remove();
                }

            }
        }
        Noxmobi.getInstance().removeTemplateNativeListener(placementId);
    }


    /**
     * Clears every registered placement's cached ads.
     */
    public void clearAll() {
        for (String pid : new ArrayList<>(registeredPids)) {
            clearPlacement(pid);
        }
    }

    /**
     * Clears the placement's cached ads and forgets its pool, registration and wait listener.
     */
    public void releasePlacement(String placementId) {
        // Clears the records first, then forgets the wait listener, the registration and the slot
        // pool, so later saveAd calls store nothing until initPool runs again.
        clearPlacement(placementId);
        removeWaitListener(placementId);
        registeredPids.remove(placementId);
        adsByPlacement.remove(placementId);
    }

    /**
     * Counts filled slots; a missing or empty pool gives 0.
     */
    public int getCachedSize(String placementId) {
        AdLogger.debug("NoxMobiNativeCacheDemo", "getCachedSize start");
        List<NoxAd> pool = adsByPlacement.get(placementId);
        int nonNullSize = 0;
        if (pool != null && pool.size() > 0) {
            for (int i = 0; i < pool.size(); i++) {
                NoxAd ad = pool.get(i);
                if (ad != null) {
                    nonNullSize++;
                }
                AdLogger.debug("NoxMobiNativeCacheDemo", "getCachedSize not null : " + nonNullSize);
            }
        }
        return nonNullSize;
    }

    /**
     * Positions of the null slots, in ascending order; empty when there is no pool.
     */
    public List<Integer> getEmptySlots(String placementId) {
        List<Integer> indexes = new ArrayList<>();

        List<NoxAd> pool = adsByPlacement.get(placementId);
        if (pool == null || pool.size() == 0)
            return indexes;
        for (int i = 0; i < pool.size(); i++) {
            NoxAd ad = pool.get(i);
            if (ad == null) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    /**
     * Uses the placement's configured cache size when it is not 0. Otherwise the default is 2 for
     * ad types 2 and 4 and 1 for the rest, and an unknown placement also gives 1. Example: cache
     * size 0 with ad type 4 gives 2.
     */
    public int getTargetCacheSize(String placementId) {
        PlacementEntity entity = AdPlacementManager.getInstance().getPlacement(placementId);
        if (entity == null) {
            return 1;
        }
        int cacheSize = 1;
        if (entity.getCacheSize().intValue() == 0) {    //no config for cache size,try to get from default
            int adType = entity.getAdType();
            if (adType == 2 || adType == 4) {
                cacheSize = 2;
            }
        } else {
            cacheSize = entity.getCacheSize();
        }
        return cacheSize;
    }


    /**
     * Target minus filled slots, never below zero: a target of 2 with 3 filled gives 0, and a
     * target of 2 with 1 filled gives 1.
     */
    public int getNeedCacheSize(String placementId) {
        int realCacheSize = getCachedSize(placementId);
        int hopeCacheSize = getTargetCacheSize(placementId);
        int needCacheSize = hopeCacheSize - realCacheSize;
        if (needCacheSize <= 0) {
            needCacheSize = 0;
        }

        AdLogger.debug("AdCachePool", "getNeedCacheSize---realCacheSize:" + realCacheSize + "---hopeCacheSize:" + hopeCacheSize + "--- needCacheSize:" + needCacheSize);
        return needCacheSize;
    }

    /**
     * Counts usable ads: a banner always counts, while native, interstitial and rewarded ads count
     * only when AdPlacementManager confirms them. When some filled slots failed, checkAvailability
     * runs to purge them and possibly refill. Returns true when at least one ad is usable.
     */
    public boolean checkValidAds(String placementId) {
        int validCount = 0;
        int nonNullCount = 0;
        if (adsByPlacement.containsKey(placementId)) {
            List<NoxAd> list = adsByPlacement.get(placementId);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    NoxAd ad = list.get(i);
                    if (ad != null) {
                        nonNullCount++;
                        if (ad instanceof NativeAd) {
                            boolean isVlaid = AdPlacementManager.getInstance().isNativeAdValid(ad.getAdId());
                            if (isVlaid) {
                                validCount++;
                            }
                        } else if (ad instanceof BannerAd) {
                            validCount++;
                        } else if (ad instanceof InterstitialAd) {
                            if (AdPlacementManager.getInstance().isInterstitialAdAvailable(ad.getAdId())) {
                                validCount++;
                            }
                        } else if (ad instanceof RewardedVideoAd) {
                            if (AdPlacementManager.getInstance().isRewardedVideoAdAvailable(ad.getAdId())) {
                                validCount++;
                            }
                        }
                    }
                }
            }
        }
        if (validCount != nonNullCount && nonNullCount != 0) {
            checkAvailability(placementId);
        }

        return validCount == 0 ? false : true;

    }

    /**
     * True when the placement has a pool with at least one slot, filled or not. Any exception,
     * such as a null pool stored under the key, gives false.
     */
    public boolean hasCachedSlots(String pid) {
        try {
            if (!TextUtils.isEmpty(pid) && adsByPlacement.containsKey(pid) && adsByPlacement.get(pid).size() > 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }

    }

    public boolean isRegistered(String pid) {
        return registeredPids.contains(pid);
    }

    /**
     * Full when the filled slots reach the target, so 2 filled against a target of 2 counts as
     * full.
     */
    public boolean isFull(String pid) {
        if (getCachedSize(pid) >= getTargetCacheSize(pid))
            return true;
        return false;
    }

    public void removeWaitListener(String placementId) {
        AdLogger.debug("AdCachePool", "removeWaitAdListener : " + placementId);
        if (waitListeners.containsKey(placementId)) {
            AdLogger.debug("AdCachePool", "removeWaitNativeListener111 : " + placementId);
            waitListeners.remove(placementId);
        }
    }

    /**
     * Sizes the pool to the number of supported ad units. When there are none, nothing is created
     * and any existing pool stays.
     */
    public void initPool(String pid) {
        List<AdUnitEntity> supportUnits = AdUnitManager.getInstance().getSupportAdUnit(pid);
        if (supportUnits == null || supportUnits.size() <= 0)
            return;
        createSlots(pid, supportUnits.size());
    }

    /**
     * Creates the pool when there are no slots. Otherwise it only grows the pool to the number of
     * supported units, never shrinking it, so filled slots keep their positions. Example: 4 units
     * and 2 slots adds 2 null slots, while 2 units and 4 slots leaves 4.
     */
    public void updatePoolSize(String pid) {
        if (!hasCachedSlots(pid)) {
            initPool(pid);
        } else {
            List<AdUnitEntity> supportUnits = AdUnitManager.getInstance().getSupportAdUnit(pid);
            List<NoxAd> currentList = adsByPlacement.get(pid);
            if (supportUnits == null) {
                return;
            }
            int supportSize = supportUnits.size();
            if (currentList == null) {
                createSlots(pid, supportSize);
            } else {
                int currentSize = currentList.size();
                int sub = Math.abs(supportSize - currentSize);
                if (supportSize > currentSize) {
                    for (int i = 0; i < sub; i++) {
                        currentList.add(null);
                    }
                }
            }
        }

    }


    /**
     * Replays the stored request through the executor for the placement's ad type: 2 native, 4
     * banner, 5 interstitial, 3 rewarded. Any other type, or a placement with no stored request,
     * loads nothing.
     */
    public void loadAdForPid(String pid) {
        CacheRequest request = requests.get(pid);
        if (request == null) {
            return;
        }
        PlacementEntity placement = request.getPlacement();
        if (placement == null)
            return;
        int modelType = placement.getAdType();
        AdLogger.debug("AdCachePool", "checkAdSourceAvailable -- final pid:" + pid);
        CacheExecutor cacheExecutor = null;
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (2 == modelType) {
            cacheExecutor = new NativeCacheExecutor(context);

        } else if (4 == modelType) {
            cacheExecutor = new BannerCacheExecutor(context);
        } else if (5 == modelType) {
            cacheExecutor = new InterstitialCacheExecutor(context);
        } else if (3 == modelType) {
            cacheExecutor = new RewardedCacheExecutor(context);
        }
        if (cacheExecutor != null)
            cacheExecutor.loadCache(request.getSize(), request.getPlacement(), request.getIndex());

    }

}
