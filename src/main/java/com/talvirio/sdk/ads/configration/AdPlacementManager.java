/*
 * Keeps, in one lazily created shared object, the in-memory state of ad placements: their
 * configuration entities and load times, per-type lists sorted by the numeric ad type, the loaded
 * ad objects for each type, and the shown state of native and banner ads. initAdPlacementManager
 * must run for a placement before any lookup that goes through getPlacement can find it; ad
 * objects are then added either by placement id or by a hashed ad id, and must be read back by the
 * same key. The first time a native or banner ad is read as current, it is copied from a cached
 * map into an impression map, and its showed flag is then kept on that impression entry. Frequency
 * capping lives in persistent key-value storage through SpUtils: saveCappingData writes the limit,
 * increaseFrequency counts shows, and isPlacementAvaiable decides. Delayed load retries and banner
 * refreshes are posted on Android Handlers and can be cancelled by placement id.
 */
package com.talvirio.sdk.ads.configration;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talvirio.sdk.ads.banner.BannerAgent;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.util.HashUtil;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SSPConfigurationEntity;
import com.talvirio.sdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPlacementManager {

    /**
     * Shared instance that getInstance creates on its first call. The field is public, so other
     * code can also read it or replace it directly.
     */
    public static AdPlacementManager instance;

    /**
     * Placement entities keyed by placement id. Only initAdPlacementManager fills this map, and a
     * second call with the same id replaces the stored entity.
     */
    private Map<String, PlacementEntity> placements = new HashMap<>();

    /**
     * Wall-clock milliseconds of the last initAdPlacementManager call for each placement id.
     * shouldUpdateConfig compares against these values.
     */
    private Map<String, Long> placementLoadTimes = new HashMap<>();

    /**
     * Per-type placement lists. The add methods skip an entity that contains() already finds, so
     * duplicates are judged by PlacementEntity.equals. On the rewarded and video entries, state 1
     * means loaded and 0 means not loaded.
     */
    private List<PlacementEntity> rewardedVideoPlacements = new ArrayList<>();

    private List<PlacementEntity> nativePlacements = new ArrayList<>();
    private List<PlacementEntity> bannerPlacements = new ArrayList<>();

    private List<PlacementEntity> videoPlacements = new ArrayList<>();
    private List<PlacementEntity> interstitialPlacements = new ArrayList<>();

    private List<PlacementEntity> placementQueue = new ArrayList<>();

    /**
     * Rewarded and video ads are keyed by placement id. Interstitial ads are keyed by whatever id
     * they were added under: a generated hash in addInterstitialPlacementSource, or the caller's
     * id in the ByAdId variant.
     */
    private Map<String, RewardedVideoAd> rewardedVideoSources = new HashMap<>();
    private Map<String, VideoAd> videoSources = new HashMap<>();
    private Map<String, InterstitialAd> interstitialSources = new HashMap<>();

    /**
     * Native ads are first stored in the cached map under an ad id.
     * getCurrentNativePlacementSource copies them into the impression map, and the showed flag is
     * kept on that impression entry. nativeLock is held only by the two add methods and by
     * getCurrentImpressionNativePlacementSource.
     */
    private Map<String, NativeAd> nativeCachedSources = new HashMap<>();
    private Map<String, NativeAd> nativeImpressionSources = new HashMap<>();
    private final Object nativeLock = new Object();

    /**
     * Banner counterpart of the native maps. bannerLock is held only by
     * addBannerPlacementSourceByAdId.
     */
    private Map<String, BannerAd> bannerCachedSources = new HashMap<>();
    private Map<String, BannerAd> bannerImpressionSources = new HashMap<>();
    private final Object bannerLock = new Object();

    private Map<String, BannerAd> bannerSources = new HashMap<>();

    private final Object interstitialLock = new Object();
    private final Object rewardedLock = new Object();
    private final Object videoLock = new Object();

    /**
     * Holds the newest retry task per placement id, so stopLoadAdRetry can cancel the one that is
     * still pending.
     */
    private Map<String, Runnable> retryRunnables = new HashMap<>();
    /**
     * One Handler per banner placement, plus the newest refresh task posted on it. Both entries
     * are removed together by cancelBannerRefresh.
     */
    private Map<String, Handler> bannerRefreshHandlers = new HashMap<>();
    private Map<String, Runnable> bannerRefreshRunnables = new HashMap<>();

    private Map<String, BannerAgent> adFetcherAgents = new HashMap<>();

    /**
     * Banner ads stored by saveBannerAd and saveBannerAdByAdId, keyed by ad id and read back with
     * getCurrentImpressionBannerAd.
     */
    private Map<String, BannerAd> impressionBannerAds = new HashMap<>();

    /**
     * Created on the first loadAdRetry call. It is bound to the Looper of the thread that made
     * that call, so every later retry runs on that same thread.
     */
    private Handler retryHandler;

    /**
     * Creates the shared instance on first use and returns that same instance on every later call.
     */
    public static AdPlacementManager getInstance() {
        if (instance == null) {
            instance = new AdPlacementManager();
        }
        return instance;
    }

    /**
     * Records the current time before storing the entity. separatePlacement reads the entity back
     * through getPlacement, so the put must come first. Calling this again for the same id
     * restarts the 30-minute window used by shouldUpdateConfig.
     */
    public void initAdPlacementManager(String placementId, PlacementEntity placementEntity) {
        long currentTime = System.currentTimeMillis();
        placementLoadTimes.put(placementId, currentTime);
        placements.put(placementId, placementEntity);
        separatePlacement(placementId);
    }

    /**
     * separate placement into different type
     *
     * @param placementId placementId
     */
    private void separatePlacement(String placementId) {
        // Null for an empty id or an id that was never stored, in which case no list is touched.
        PlacementEntity placementEntity = getPlacement(placementId);
        if (placementEntity == null) {
            return;
        }
        // ad types: 1 video, 2 native, 3 rewarded video, 4 banner, 5 interstitial
        switch (placementEntity.getAdType()) {
            // Type 5 is filed without a log line. Every other case logs before it adds, and
            // unknown type codes fall to default and are ignored.
            case 5:
                addInterstitialPlacement(placementEntity);
                break;
            case 2:
                AdLogger.debug("AdPlacementManager", "separatePlacements---type:" + placementEntity.getAdType() + "---placementId:" + placementEntity.getPlacementId());
                addNativePlacement(placementEntity);
                break;
            case 3:
                AdLogger.debug("AdPlacementManager", "separatePlacements---type:" + placementEntity.getAdType() + "---placementId:" + placementEntity.getPlacementId());
                addRewardedVideoPlacement(placementEntity);
                break;
            case 1:
                AdLogger.debug("AdPlacementManager", "separatePlacements---type:"
                        + placementEntity.getAdType() + "---placementId:" + placementEntity.getPlacementId());
                addVideoPlacement(placementEntity);
                break;
            case 4:
                AdLogger.debug("AdPlacementManager", "separatePlacements---type:" + placementEntity.getAdType() + "---placementId:" + placementEntity.getPlacementId());
                addBannerPlacement(placementEntity);
                break;
            default:
                break;
        }
    }

    /**
     * get placement instance by placement id
     *
     * @param placementId placement id
     * @return PlacementEntity
     */
    public PlacementEntity getPlacement(String placementId) {
        // TextUtils.isEmpty is true for both null and "", so neither kind of id reaches the map.
        if (!TextUtils.isEmpty(placementId)) {
            return placements.get(placementId);
        } else {
            return null;
        }
    }

    /**
     * get placements
     *
     * @param sspConfigurationEntity configuration placement entity
     * @return list
     */
    public List<PlacementEntity> getAllPlacements(SSPConfigurationEntity sspConfigurationEntity) {
        // Returns the configuration's own list as-is, or null when no configuration is given.
        if (sspConfigurationEntity == null) {
            return null;
        }
        return sspConfigurationEntity.getPlacements();
    }

    /**
     * get placement map
     *
     * @param placementId placement id
     * @return PlacementEntity
     */
    public PlacementEntity getAllPlacements(String placementId) {
        // Unlike getPlacement, this does no empty-id check and looks the key up directly.
        return placements.get(placementId);
    }

    /**
     * get rewarded placement entity
     *
     * @return list
     */
    public List<PlacementEntity> getCacheRewardedVideoPlacement(String toAdSource) {
        // Returns null when no rewarded placements exist at all, but an empty list when placements
        // exist and none match. A placement is added once for each matching ad unit, so one with
        // two units from the same source appears twice. An empty toAdSource, or units with an
        // empty source or source id, never match.
        List<PlacementEntity> cacheRewardPlacements = new ArrayList<>();
        if (rewardedVideoPlacements.size() == 0) {
            return null;
        }
        for (PlacementEntity placementEntity : rewardedVideoPlacements) {
            List<AdUnitEntity> adUnitEntities = AdUnitManager.getInstance().getSupportAdUnit(placementEntity.getPlacementId());
            if (adUnitEntities == null) {
                continue;
            }
            for (AdUnitEntity adUnitEntity : adUnitEntities) {
                if (adUnitEntity != null && !TextUtils.isEmpty(adUnitEntity.getAdSource()) && !TextUtils.isEmpty(adUnitEntity.getSourceId()) && !TextUtils.isEmpty(toAdSource)) {
                    if (adUnitEntity.getAdSource().equals(toAdSource)) {
                        cacheRewardPlacements.add(placementEntity);
                    }
                }
            }
        }
        return cacheRewardPlacements;
    }

    /**
     * get major video placement entity
     *
     * @return list
     */
    public List<PlacementEntity> getCacheVideoPlacement(String toAdSource) {
        // Same rules as getCacheRewardedVideoPlacement, applied to the video list. Null when that
        // list is empty, and one entry per matching ad unit.
        List<PlacementEntity> cacheRewardPlacements = new ArrayList<>();
        if (videoPlacements.size() == 0) {
            return null;
        }
        for (PlacementEntity placementEntity : videoPlacements) {
            List<AdUnitEntity> adUnitEntities = AdUnitManager.getInstance().getSupportAdUnit(placementEntity.getPlacementId());
            if (adUnitEntities == null) {
                continue;
            }
            for (AdUnitEntity adUnitEntity : adUnitEntities) {
                if (adUnitEntity != null && !TextUtils.isEmpty(adUnitEntity.getAdSource()) && !TextUtils.isEmpty(adUnitEntity.getSourceId()) && !TextUtils.isEmpty(toAdSource)) {
                    if (adUnitEntity.getAdSource().equals(toAdSource)) {
                        cacheRewardPlacements.add(placementEntity);
                    }
                }
            }
        }
        return cacheRewardPlacements;
    }

    /**
     * add rewarded video placement
     *
     * @param placementEntity placement entity
     */
    public void addRewardedVideoPlacement(PlacementEntity placementEntity) {
        // A new entry starts in state 0, not loaded. An entity that is already listed returns
        // before the reset, so it keeps its current state.
        if (placementEntity == null) {
            return;
        }
        if (rewardedVideoPlacements.contains(placementEntity)) {
            return;
        }
        placementEntity.setState(0);
        rewardedVideoPlacements.add(placementEntity);
    }

    /**
     * Sets to load normally
     *
     * @param placementId    rewarded placement id
     * @param placementState placement state
     */
    public void setRewardedState(String placementId, Integer placementState) {
        if (rewardedVideoPlacements == null) {
            return;
        }

        // Every listed entry with a matching id receives the state. An id that is not in the list
        // changes nothing.
        for (PlacementEntity placementEntity : rewardedVideoPlacements) {
            if (placementEntity.getPlacementId().equals(placementId)) {
                placementEntity.setState(placementState);
            }
        }
    }

    /**
     * Sets to load normally
     *
     * @param placementId    video placement id
     * @param placementState placement state
     */
    public void setVideoState(String placementId, Integer placementState) {
        if (videoPlacements == null) {
            return;
        }

        // Same matching as setRewardedState, applied to the video list.
        for (PlacementEntity placementEntity : videoPlacements) {
            if (placementEntity.getPlacementId().equals(placementId)) {
                placementEntity.setState(placementState);
            }
        }
    }

    /**
     * add native placement
     *
     * @param placementEntity placement entiry
     */

    public void addNativePlacement(PlacementEntity placementEntity) {
        // Unlike the rewarded, video and interstitial adders, this does not reset the entity's
        // state.
        if (placementEntity == null) {
            return;
        }
        if (nativePlacements.contains(placementEntity)) {
            return;
        }
        nativePlacements.add(placementEntity);
    }

    public void addBannerPlacement(PlacementEntity placementEntity) {
        if (placementEntity == null) {
            return;
        }

        // Duplicate check by equals, with no state reset, the same as for native placements.
        if (bannerPlacements.contains(placementEntity)) {
            return;
        }
        bannerPlacements.add(placementEntity);
    }

    public List<PlacementEntity> getBannerPlacements() {
        // Returns the live internal list, so any change the caller makes to it changes the
        // manager's list as well.
        return bannerPlacements;
    }

    public List<String> getBannerPlacementsIdList() {
        // Ids are returned in the order the banner placements were added.
        List<String> idStrings = new ArrayList<>();
        for (PlacementEntity bannerPlacements : bannerPlacements) {
            String idString = bannerPlacements.getPlacementId();
            idStrings.add(idString);
        }
        return idStrings;
    }

    /**
     * add major video placement
     *
     * @param placementEntity placement entiry
     */
    public void addVideoPlacement(PlacementEntity placementEntity) {
        if (placementEntity == null) {
            return;
        }
        if (videoPlacements.contains(placementEntity)) {
            return;
        }
        // Starts as not loaded (0) until setVideoAvailableByAdUnit or setVideoState marks it.
        placementEntity.setState(0);
        videoPlacements.add(placementEntity);
    }

    /**
     * mark the placement as loaded when it supports the given ad source
     *
     * @param placementId placement id
     * @param adUnit      ad network unit
     */
    public void setVideoAvailableByAdUnit(String placementId, String adUnit) {
        // Walks the ad units that AdUnitManager reports for the placement. When a unit's source
        // equals adUnit, the placement is marked state 1: in the rewarded list for type 3, in the
        // video list for type 1, and not at all for other types. Example: placement "p" of type 1
        // with a unit whose source is "x"; calling this with ("p", "x") makes
        // isVideoPlacementReady("p") true.
        List<AdUnitEntity> adUnitEntities = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnitEntities != null) {
            for (AdUnitEntity adUnitEntity : adUnitEntities) {
                if (!TextUtils.isEmpty(adUnitEntity.getAdSource()) && !TextUtils.isEmpty(adUnitEntity.getSourceId()) && !TextUtils.isEmpty(adUnit)) {
                    if (adUnitEntity.getAdSource().equals(adUnit)) {
                        PlacementEntity placementEntity = getPlacement(placementId);
                        if (placementEntity == null) {
                            continue;
                        }
                        if (placementEntity.getAdType() == 3) {
                            setRewardedState(placementId, 1);
                        } else if (placementEntity.getAdType() == 1) {
                            setVideoState(placementId, 1);

                        }
                    }
                }
            }
        }
    }

    /**
     * add interstitial placement
     *
     * @param placementEntity placement entkty
     */
    public void addInterstitialPlacement(PlacementEntity placementEntity) {
        if (placementEntity == null) {
            return;
        }
        if (interstitialPlacements.contains(placementEntity)) {
            return;
        }
        // Starts in state 0, the same as rewarded and video entries.
        placementEntity.setState(0);
        interstitialPlacements.add(placementEntity);
    }

    public void addRewardedVideoPlacementSource(String placementId, RewardedVideoAd rewardedVideoAd) {
        // One ad per placement id; adding again replaces the previous ad.
        rewardedVideoSources.put(placementId, rewardedVideoAd);
    }

    public void addVideoPlacementSource(String placementId, VideoAd videoAd) {
        videoSources.put(placementId, videoAd);
    }

    /**
     * Add interstitial data source
     *
     * @param placementId    Ad Source Id
     * @param interstitialAd InterstitialAd
     */
    public void addInterstitialPlacementSource(String placementId, InterstitialAd interstitialAd) {
        // The key is a hash of the placement id joined with the current milliseconds. Two calls
        // for the same placement within one millisecond therefore get the same key, and the second
        // replaces the first. The key is stamped on the ad, and even a null ad is stored under it.
        String adId = HashUtil.hash(placementId + System.currentTimeMillis());
        if (interstitialAd != null) {
            interstitialAd.setAdId(adId);
        }
        interstitialSources.put(adId, interstitialAd);
    }

    /**
     * add interstatial data source
     *
     * @param adId           ad Id
     * @param interstitialAd InterstitialAd
     */
    public void addInterstitialPlacementSourceByAdId(String adId, InterstitialAd interstitialAd) {
        // Stores under the caller's key with no empty-id check and without stamping the ad.
        interstitialSources.put(adId, interstitialAd);
    }

    public void addNativePlacementSource(String placementId, NativeAd nativeAd) {
        // The ad must be non-null, because setAdId is called on it unconditionally.
        synchronized (nativeLock) {
            AdLogger.debug("AdPlacementManager", "add Native source ");
            String adId = HashUtil.hash(placementId + System.currentTimeMillis());
            nativeAd.setAdId(adId);
            nativeCachedSources.put(adId, nativeAd);
        }
    }

    public void addNativePlacementSourceByAdId(String adId, NativeAd nativeAd) {
        synchronized (nativeLock) {
            // An empty ad id is ignored, and nothing is stored.
            if (TextUtils.isEmpty(adId)) {
                return;
            }
            AdLogger.debug("AdPlacementManager", "add Native source ");
            nativeAd.setAdId(adId);
            nativeCachedSources.put(adId, nativeAd);
        }
    }

    /**
     * Synchronizes on this object rather than on bannerLock, and stores into bannerSources keyed
     * by placement id.
     */
    public synchronized void addBannerPlacementSource(String placementId, BannerAd bannerAd) {
        bannerSources.put(placementId, bannerAd);
    }

    public void addBannerPlacementSourceByAdId(String adId, BannerAd bannerAd) {
        synchronized (bannerLock) {
            // Empty ids are dropped. Otherwise the id is stamped on the ad and it is stored in the
            // cached banner map.
            if (TextUtils.isEmpty(adId)) {
                return;
            }
            AdLogger.debug("AdPlacementManager", "add Native source ");
            bannerAd.setAdId(adId);
            bannerCachedSources.put(adId, bannerAd);
        }
    }

    /**
     * get interstitial data source
     *
     * @param placementId placement Id
     * @return InterstitialAd
     */
    public InterstitialAd getCurrentInterstitialPlacementSource(String placementId) {
        // Reads by whatever key was used at insertion. For ads added through
        // addInterstitialPlacementSource, that key is the generated hash.
        if (!interstitialSources.containsKey(placementId)) {
            return null;
        } else {
            return interstitialSources.get(placementId);
        }

    }

    public void removeNoxmobiBanner(String placementId) {
        // Clears both the cached and the impression entry, so the next
        // getCurrentBannerPlacementSource for this key returns null until the ad is added again.
        bannerCachedSources.remove(placementId);
        bannerImpressionSources.remove(placementId);
    }

    public BannerAd getBannerCachedPlacementSource(String placementId) {
        // A plain read of the cached map; unlike getCurrentBannerPlacementSource, nothing is
        // copied into the impression map.
        if (!TextUtils.isEmpty(placementId)) {
            if (bannerCachedSources.containsKey(placementId)) {
                return bannerCachedSources.get(placementId);
            }
        }
        return null;
    }

    public BannerAd getCurrentBannerPlacementSource(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        BannerAd bannerAd;
        // The impression entry takes priority. Otherwise the cached entry is copied into the
        // impression map and returned, and it also stays in the cached map. Example: with cached
        // "a" holding A, the first call stores impression "a" as A. If "a" is then re-added as B,
        // this still returns A until removeNoxmobiBanner("a") runs.
        if (bannerImpressionSources.containsKey(placementId)) {
            bannerAd = bannerImpressionSources.get(placementId);
        } else {
            AdLogger.debug("AdPlacementManager", "getCurrentBanner impression sources null");
            if (!bannerCachedSources.containsKey(placementId)) {
                AdLogger.debug("AdPlacementManager", "getCurrentBanner cached sources null");
                return null;
            }
            bannerAd = bannerCachedSources.get(placementId);
            bannerImpressionSources.put(placementId, bannerAd);
        }

        return bannerAd;
    }

    public void saveBannerAd(String placementId, BannerAd bannerAd) {
        // Generates an ad id from the placement id and the current milliseconds, then stores the
        // ad under it.
        String adId = HashUtil.hash(placementId + System.currentTimeMillis());
        saveBannerAdByAdId(adId, bannerAd);
    }

    public void saveBannerAdByAdId(String adId, BannerAd bannerAd) {
        // Empty ids are skipped. The ad must be non-null, because setAdId is called on it.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        bannerAd.setAdId(adId);
        impressionBannerAds.put(adId, bannerAd);
    }

    public BannerAd getCurrentImpressionBannerAd(String adId) {
        // Null when no ad was saved under this ad id.
        if (impressionBannerAds.containsKey(adId)) {
            return impressionBannerAds.get(adId);
        } else {
            return null;
        }
    }

    public NativeAd getCurrentNativePlacementSource(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        NativeAd nativeAd;
        // Same rule as for banners: the impression entry wins, and on a miss the cached ad is
        // copied into the impression map before it is returned.
        if (nativeImpressionSources.containsKey(placementId)) {
            nativeAd = nativeImpressionSources.get(placementId);
        } else {
            AdLogger.debug("AdPlacementManager", "getCurrentNative impression sources null");
            if (!nativeCachedSources.containsKey(placementId)) {
                AdLogger.debug("AdPlacementManager", "getCurrentNative cached sources null");
                return null;
            }
            nativeAd = nativeCachedSources.get(placementId);
            nativeImpressionSources.put(placementId, nativeAd);
        }
        return nativeAd;
    }

    public NativeAd getCurrentImpressionNativePlacementSource(String placementId) {
        // Unlike getCurrentNativePlacementSource, this always overwrites the impression entry with
        // the cached one. When nothing is cached, HashMap.get yields null and that null replaces
        // any earlier impression ad.
        synchronized (nativeLock) {
            AdLogger.debug("AdPlacementManager", "getCurrentImpressionNativePlacementSource 1111 ");

            if (TextUtils.isEmpty(placementId)) {
                return null;
            }
            NativeAd nativeAd = nativeCachedSources.get(placementId);
            nativeImpressionSources.put(placementId, nativeAd);
        }
        AdLogger.debug("AdPlacementManager", "getCurrentImpressionNativePlacementSource 222");

        // The returned value is read after the lock is released.
        return nativeImpressionSources.get(placementId);
    }

    public NativeAd getNativeCachedPlacementSource(String placementId) {
        // Reads the cached map only, and never promotes the ad to the impression map.
        if (!TextUtils.isEmpty(placementId)) {
            if (nativeCachedSources.containsKey(placementId)) {
                return nativeCachedSources.get(placementId);
            }
        }
        return null;
    }

    public RewardedVideoAd getCurrentRewardVideoPlacementSource(String placementId) {
        // Null when no rewarded ad was stored for this placement id.
        if (!rewardedVideoSources.containsKey(placementId)) {
            return null;
        } else {
            return rewardedVideoSources.get(placementId);
        }
    }

    public VideoAd getCurrentVideoPlacementSource(String placementId) {
        // Null when no video ad was stored for this placement id.
        if (!videoSources.containsKey(placementId)) {
            return null;
        } else {
            return videoSources.get(placementId);
        }
    }

    public boolean isPlacementAvaiable(Context context, String placementId) {
        // Without the capping flag, any stored start time and count are cleared, and the placement
        // is always available.
        if (!SpUtils.getBoolean(context, "support_capping_" + placementId, false)) {
            long startTime = SpUtils.getLong(context, "capping_start_time_" + placementId, 0L);
            if (startTime != 0) {
                SpUtils.putLong(context, "capping_start_time_" + placementId, 0L);
            }
            int currentFrequency = SpUtils.getInt(context, "capping_frequency_" + placementId, 0);
            if (currentFrequency != 0) {
                SpUtils.putInt(context, "capping_frequency_" + placementId, 0);
            }
            return true;
        } else {
            long currentTimes = System.currentTimeMillis();
            long startTime = SpUtils.getLong(context, "capping_start_time_" + placementId, 0L);
            // The window length is stored in minutes and converted to milliseconds here.
            long continueTime = SpUtils.getInt(context, "capping_continue_time_" + placementId, 0) * 60 * 1000L;
            if (startTime == 0) {
                // With no stored start, the window opens now. The value is read back so that the
                // stored start time and the local copy match.
                SpUtils.putLong(context, "capping_start_time_" + placementId, currentTimes);
                startTime = SpUtils.getLong(context, "capping_start_time_" + placementId, 0L);
            }
            int maxFrequency = SpUtils.getInt(context, "capping_max_frequency_" + placementId, 0);
            int currentFrequency = SpUtils.getInt(context, "capping_frequency_" + placementId, 0);
            AdLogger.debug("AdPlacementManager", "placementId===>" + placementId);
            long lastTime = currentTimes - startTime;
            AdLogger.debug("AdPlacementManager", "startTime====>" + startTime + "===currentTime===>" + currentTimes + "===deviation===>" + lastTime + "===continueTime===>" + continueTime);
            AdLogger.debug("AdPlacementManager", "maxFrequency===>" + maxFrequency + "===currentFrequency===>" + currentFrequency);
            // Once the window has run out, the stored start and count are reset, and this call
            // decides with the reset count of 0.
            if (lastTime >= continueTime) {
                SpUtils.putLong(context, "capping_start_time_" + placementId, 0L);
                SpUtils.putInt(context, "capping_frequency_" + placementId, 0);
                currentFrequency = 0;
            }
            // Available only while the count is below the limit. Example: frequency "3/60" gives a
            // limit of 3 and a window of 3,600,000 ms. Three shows counted 10 minutes ago fail
            // here, since 3 < 3 is false. At 61 minutes the reset above applies and the check
            // passes. A stored limit of 0 always fails.
            if (currentFrequency < maxFrequency) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void saveCappingData(Context context, String placementId) {
        // An unknown id saves nothing and leaves any earlier capping data in place.
        PlacementEntity placementEntity = getPlacement(placementId);
        if (placementEntity == null) {
            return;
        }
        saveCappingData(context, placementEntity);
    }

    public void saveCappingData(Context context, PlacementEntity placementEntity) {
        if (placementEntity == null) {
            return;
        }
        String frequency = placementEntity.getFrequency();
        boolean supportCapping;
        // Capping is on only for a non-empty frequency string containing "/", read as
        // "max/minutes". For example, "3/60" stores a maximum of 3 and a window of 60 minutes.
        if (!TextUtils.isEmpty(frequency) && frequency.contains("/")) {
            supportCapping = true;
        } else {
            supportCapping = false;
        }
        if (supportCapping) {
            // Both parts must parse as integers; a value such as "3/" or "a/60" makes split or
            // Integer.valueOf throw here, before anything is saved.
            String[] frequencyArray = frequency.split("/");
            int maxFrequency = Integer.valueOf(frequencyArray[0]);
            int continueTime = Integer.valueOf(frequencyArray[1]);
            SpUtils.putInt(context, "capping_max_frequency_" + placementEntity.getPlacementId(), maxFrequency);
            SpUtils.putInt(context, "capping_continue_time_" + placementEntity.getPlacementId(), continueTime);
        }
        // The flag is written in both cases. When it is false, any older maximum and window values
        // stay stored, but isPlacementAvaiable no longer reads them.
        SpUtils.putBoolean(context, "support_capping_" + placementEntity.getPlacementId(), supportCapping);
    }

    public void increaseFrequency(Context context, String placementId) {
        // Does nothing unless saveCappingData has turned capping on for this placement.
        boolean supportCapping = SpUtils.getBoolean(context, "support_capping_" + placementId, false);
        if (!supportCapping) {
            return;
        }
        int currentFrequency = SpUtils.getInt(context, "capping_frequency_" + placementId, 0);
        // The first counted show restarts the window at the current time, replacing any start time
        // that isPlacementAvaiable set earlier. Example: a count of 0 writes the start time and
        // becomes 1.
        if (currentFrequency == 0) {
            SpUtils.putLong(context, "capping_start_time_" + placementId, System.currentTimeMillis());
        }
        currentFrequency++;
        SpUtils.putInt(context, "capping_frequency_" + placementId, currentFrequency);
    }

    /**
     * to check whether the interstitial placement is loaded
     *
     * @param placementId placmement id
     * @return true=ready,false=not ready
     */
    public boolean isInterstitialAdAvailable(String placementId) {
        // Finds the stored interstitial, asks AdUnitManager for the adapter named by its network
        // source, and lets that adapter decide. A missing ad or adapter gives false.
        NoxAd interstitialAd = getCurrentInterstitialPlacementSource(placementId);
        if (interstitialAd == null) {
            return false;
        }
        String adapterName = interstitialAd.getNetworkSourceName();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adapterName);

        if (adapter != null) {
            return adapter.isInterstitialAvailable(placementId);
        } else {
            return false;
        }
    }

    public boolean isNativeAdValid(String placementId) {
        // Going through getCurrentNativePlacementSource means this check also copies a cached ad
        // into the impression map. The adapter judges the ad object itself, not the placement id.
        NativeAd nativeAd = getCurrentNativePlacementSource(placementId);
        if (nativeAd == null) {
            return false;
        }
        String adapterName = nativeAd.getNetworkSourceName();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adapterName);
        if (adapter != null) {
            return adapter.isNativeAdValid(nativeAd);
        } else {
            return false;
        }
    }

    public boolean isRewardedVideoAdAvailable(String placementId) {
        // Same steps as isInterstitialAdAvailable, using the rewarded ad stored under the
        // placement id.
        NoxAd rewardedVideoAd = getCurrentRewardVideoPlacementSource(placementId);
        if (rewardedVideoAd == null) {
            return false;
        }
        String adapterName = rewardedVideoAd.getNetworkSourceName();
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adapterName);
        if (adapter != null) {
            return adapter.isRewardedVideoAvailable(placementId);
        } else {
            return false;
        }
    }

    /**
     * current placement  is loaded
     *
     * @param placementId placement id
     */
    public boolean isRewardedPlacementReady(String placementId) {
        if (rewardedVideoPlacements == null) {
            return false;
        }
        boolean ready = false;
        // True only when a listed rewarded entry has this id and state 1. An id that is not listed
        // gives false.
        for (PlacementEntity placement : rewardedVideoPlacements) {
            if (placement.getPlacementId().equals(placementId) && placement.getState() == 1) {
                ready = true;
                break;
            }
        }
        return ready;
    }

    /**
     * get the placement type
     *
     * @param placementId placement id
     * @return type
     */
    public int getPlacementType(String placementId) {
        // Returns -1 for an empty or unknown id, and otherwise the numeric type code (1 to 5, as
        // listed in separatePlacement).
        PlacementEntity placementEntity = getPlacement(placementId);
        if (placementEntity == null) {
            return -1;
        }
        return placementEntity.getAdType();
    }

    /**
     * get the placement data source id
     *
     * @return ad network source id
     */
    public String getPlacementSourceId(String placementId, String adUnitName) {
        PlacementEntity placementEntity = getPlacement(placementId);
        if (placementEntity == null) {
            return null;
        }
        String sourId = null;
        // Reads the entity's own ad units, not the list from AdUnitManager. The loop does not stop
        // at the first match, so when several units share adUnitName, the last one's source id is
        // returned. No match gives null.
        List<AdUnitEntity> networks = placementEntity.getAdNetWorkUnits();
        for (AdUnitEntity network : networks) {
            if (network.getAdSource().equals(adUnitName)) {
                sourId = network.getSourceId();
            }
        }
        return sourId;
    }

    /**
     * check whether the placement is loaded
     *
     * @param placementId placement id
     */
    public boolean isVideoPlacementReady(String placementId) {
        if (videoPlacements == null) {
            return false;
        }
        boolean ready = false;
        // Same test as isRewardedPlacementReady, applied to the video list.
        for (PlacementEntity placement : videoPlacements) {
            if (placement.getPlacementId().equals(placementId) && placement.getState() == 1) {
                ready = true;
                break;
            }
        }
        return ready;
    }


    public boolean getNativeShowedState(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        // Reading the current ad copies a cached ad into the impression map as a side effect. True
        // only when an ad exists and is marked showed.
        NativeAd nativeAd = getCurrentNativePlacementSource(placementId);
        AdLogger.debug("AdPlacementManager", "getNativeShowedState----nativead:" + nativeAd + "---nativeAdssss" + (nativeAd != null && nativeAd.isShowed()));
        if (nativeAd != null && nativeAd.isShowed()) {
            return true;
        }
        return false;
    }

    public boolean getBannerShowedState(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        // Same rule as getNativeShowedState, through the banner maps.
        BannerAd bannerAd = getCurrentBannerPlacementSource(placementId);
        AdLogger.debug("AdPlacementManager", "getBannerShowedState----bannerAd:" + bannerAd + "---bannerAdssss" + (bannerAd != null && bannerAd.isShowed()));
        if (bannerAd != null && bannerAd.isShowed()) {
            return true;
        }
        return false;
    }

    public void changeNativeSourceShowedState(String placementId, boolean showed) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        NativeAd nativeAd = getCurrentNativePlacementSource(placementId);
        AdLogger.debug("AdPlacementManager", "changeNativeSourceShowedState  nativeAd:" + nativeAd);
        if (nativeAd == null) {
            return;
        }
        // The flag is set on the current ad object, which is then stored as the impression entry
        // so that later current reads return it.
        nativeAd.setShowed(showed);

        nativeImpressionSources.put(placementId, nativeAd);
    }

    public void changeBannerSourceShowedState(String placementId, boolean showed) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        BannerAd bannerAd = getCurrentBannerPlacementSource(placementId);
        AdLogger.debug("AdPlacementManager", "changeBannerSourceShowedState  bannerAd:" + bannerAd);
        if (bannerAd == null) {
            return;
        }
        // Same as the native version, using the banner impression map.
        bannerAd.setShowed(showed);
        bannerImpressionSources.put(placementId, bannerAd);
    }

    /**
     * init ad entity agent
     *
     * @param placementId placementEntity
     * @param agent       agent
     */
    public void addAdFetcherAgent(String placementId, BannerAgent agent) {
        // One agent per placement id; adding again replaces the previous agent.
        adFetcherAgents.put(placementId, agent);
    }

    /**
     * get ad entity agent
     *
     * @param placementId placement Id
     * @return BannerAgent
     */
    public BannerAgent getAdFetcherAgent(String placementId) {
        if (adFetcherAgents.containsKey(placementId)) {
            // Null when no agent was added, or after removeAdFetcherAgent.
            return adFetcherAgents.get(placementId);
        } else {
            return null;
        }
    }

    public void removeInterstitialPlacementSource(String placementId) {
        // The key must match the one used at insertion, which is the generated hash for ads added
        // through addInterstitialPlacementSource.
        interstitialSources.remove(placementId);
    }

    public void removeAdFetcherAgent(String placementId) {
        adFetcherAgents.remove(placementId);
    }

    public void removeNoxmobiNative(String placementId) {
        // Clears both maps, so current native reads return null until a new ad is added.
        nativeCachedSources.remove(placementId);
        nativeImpressionSources.remove(placementId);
    }

    /**
     * to check whether should update the config
     *
     * @param placementId placement Id
     * @return true=should update
     */
    public boolean shouldUpdateConfig(String placementId) {
        boolean shouldUpdate = false;
        // Only placements loaded through initAdPlacementManager can need an update, and only after
        // more than 30 minutes (1,800,000 ms). Example: loaded at time T, checked at T plus 31
        // minutes gives true. An unknown id always gives false.
        if (placementLoadTimes.containsKey(placementId)) {
            long lastLoadTime = placementLoadTimes.get(placementId);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastLoadTime > 30 * 60 * 1000) {
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * start a retry to load ad
     *
     * @param placementId placement id
     */
    public void loadAdRetry(final String placementId) {
        AdLogger.debug("AdPlacementManager", "loadAdRetry-----placementId:" + placementId);
        if (retryHandler == null) {
            retryHandler = new Handler();
        }
        LoadRetryRunnable retryAdRunnable = new LoadRetryRunnable(this, placementId);
        // Runs the retry 30,000 ms later. A second call before the first retry runs posts another
        // task and replaces the stored one, so stopLoadAdRetry can cancel only the newest.
        retryHandler.postDelayed(retryAdRunnable, 30 * 1000);
        retryRunnables.put(placementId, retryAdRunnable);
    }

    /**
     * stop the pending retry to load ad
     *
     * @param placementId placement id
     */
    public void stopLoadAdRetry(String placementId) {
        // Removes the pending post only; the runnable stays in retryRunnables.
        Runnable r = retryRunnables.get(placementId);
        if (retryHandler != null && r != null) {
            retryHandler.removeCallbacks(r);
        }
    }

    public int getBannerRefreshFrequency(String placementId) {
        // The unit is seconds, and the default is 60. Unknown placements and non-banner types
        // (type other than 4) get 60, and a configured 0 also becomes 60. Example: a configured
        // value of 30 gives 30, which startBannerRefresh turns into a 30,000 ms delay.
        int refreshFrequency = 60;
        PlacementEntity placementEntity = getPlacement(placementId);
        if(placementEntity==null){
            return refreshFrequency;
        }
        if (placementEntity.getAdType() != 4) {
            return refreshFrequency;
        }
        refreshFrequency = placementEntity.getBannerRefreshFrequency();
        if (refreshFrequency == 0) {
            refreshFrequency = 60;
        }
        return refreshFrequency;
    }

    public synchronized void startBannerRefresh(String placementId) {
        int refreshFrequency = getBannerRefreshFrequency(placementId);
        // Only a configured banner value of -1 reaches this return, because every other path above
        // yields 60 or the configured value. Such a placement is never refreshed.
        if(refreshFrequency ==-1){
            return;
        }
        // The Handler for a placement is created once, on the calling thread's Looper, and reused
        // until cancelBannerRefresh removes it.
        if (bannerRefreshHandlers.get(placementId) == null) {
            Handler bannerHandler = new Handler();
            bannerRefreshHandlers.put(placementId, bannerHandler);
        }

        BannerRefreshRunnable bannerRefreshTask = new BannerRefreshRunnable(this, placementId);

        // Each call posts a new task and records only the newest in bannerRefreshRunnables. That
        // newest task is the one cancelBannerRefresh removes.
        bannerRefreshRunnables.put(placementId, bannerRefreshTask);
        // Seconds are converted to a long millisecond delay, so 60 becomes 60,000 ms.
        bannerRefreshHandlers.get(placementId).postDelayed(bannerRefreshTask, refreshFrequency * 1000L);
    }


    public synchronized void cancelBannerRefresh(String placementId) {
        Runnable bannerRefresh = bannerRefreshRunnables.get(placementId);
        Handler bannerHandler = bannerRefreshHandlers.get(placementId);
        // Acts only when both a Handler and a task are stored. After this, the next
        // startBannerRefresh creates a fresh Handler on its calling thread.
        if (bannerHandler != null && bannerRefresh != null) {
            bannerHandler.removeCallbacks(bannerRefresh);
            bannerRefreshRunnables.remove(placementId);
            bannerRefreshHandlers.remove(placementId);
        }
    }
}
