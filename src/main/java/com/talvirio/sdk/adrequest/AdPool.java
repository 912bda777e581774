package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A policy-2.0.0 ad pool: per placement, the loaded ads of each kind kept in the order of the
 * position (the ad unit's sort position) they were loaded for, lowest first, so a poll takes the
 * ad of the highest-priority unit. {@link PrimaryAdPool} holds the high-priority pool and
 * {@link SecondaryAdPool} the low-priority one.
 */
abstract class AdPool {

    /**
     * Pairs an ad with the unit position that orders it in the list.
     */
    private static final class Entry {
        final int position;
        final NoxAd ad;

        Entry(int position, NoxAd ad) {
            this.position = position;
            this.ad = ad;
        }
    }

    private final Map<String, List<Entry>> interstitialAds = new HashMap<>();
    private final Map<String, List<Entry>> nativeAds = new HashMap<>();
    private final Map<String, List<Entry>> rewardedAds = new HashMap<>();
    private final Map<String, List<Entry>> noxAds = new HashMap<>();

    /**
     * Each set call replaces the placement's whole list.
     */
    private final Map<String, List<AdUnitEntity>> interstitialAdUnits = new HashMap<>();
    private final Map<String, List<AdUnitEntity>> nativeAdUnits = new HashMap<>();
    private final Map<String, List<AdUnitEntity>> rewardedAdUnits = new HashMap<>();
    private final Map<String, List<AdUnitEntity>> noxAdUnits = new HashMap<>();

    public synchronized void setInterstitialAdUnits(String placementId, List<AdUnitEntity> units) {
        interstitialAdUnits.put(placementId, units);
    }

    public synchronized void setNativeAdUnits(String placementId, List<AdUnitEntity> units) {
        nativeAdUnits.put(placementId, units);
    }

    public synchronized void setRewardedAdUnits(String placementId, List<AdUnitEntity> units) {
        rewardedAdUnits.put(placementId, units);
    }

    public synchronized void setNoxAdUnits(String placementId, List<AdUnitEntity> units) {
        noxAdUnits.put(placementId, units);
    }

    /**
     * All overloads lock this pool, so adds and polls of the four kinds are serialized against
     * each other.
     */
    public synchronized void addAd(AdSize adSize, PlacementEntity placement, int position, InterstitialAd ad) {
        add(interstitialAds, placement, position, ad);
    }

    /**
     * @param nativeType the native template the ad was loaded for (kept on the ad's load request)
     */
    public synchronized void addAd(AdSize adSize, PlacementEntity placement, int nativeType, NativeAd ad, int position) {
        add(nativeAds, placement, position, ad);
    }

    public synchronized void addAd(AdSize adSize, PlacementEntity placement, int position, RewardedVideoAd ad) {
        add(rewardedAds, placement, position, ad);
    }

    public synchronized void addAd(AdSize adSize, PlacementEntity placement, int position, NoxAd ad) {
        add(noxAds, placement, position, ad);
    }

    /**
     * A null placement or a null ad is dropped silently.
     */
    private void add(Map<String, List<Entry>> pool, PlacementEntity placement, int position, NoxAd ad) {
        if (placement == null || ad == null) {
            return;
        }
        String placementId = placement.getPlacementId();
        List<Entry> list = pool.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            pool.put(placementId, list);
        }
        // The new entry goes after every entry with an equal or lower position, so equal positions
        // keep their arrival order. For example, adding position 2 to [0,2,2,5] gives
        // [0,2,2,2new,5].
        int i = 0;
        while (i < list.size() && list.get(i).position <= position) {
            i++;
        }
        list.add(i, new Entry(position, ad));
    }

    public synchronized NoxAd pollNoxAd(String placementId) {
        return poll(noxAds, placementId);
    }

    public synchronized InterstitialAd pollInterstitialAd(String placementId) {
        // The cast holds because only interstitial ads are added to this map; the same goes for
        // the native and rewarded polls.
        return (InterstitialAd) poll(interstitialAds, placementId);
    }

    public synchronized NativeAd pollNativeAd(String placementId) {
        return (NativeAd) poll(nativeAds, placementId);
    }

    public synchronized RewardedVideoAd pollRewardedVideoAd(String placementId) {
        return (RewardedVideoAd) poll(rewardedAds, placementId);
    }

    /**
     * A missing or empty list gives null. Lists stay in the map even after they become empty.
     */
    private NoxAd poll(Map<String, List<Entry>> pool, String placementId) {
        List<Entry> list = pool.get(placementId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.remove(0).ad;
    }

    /**
     * Ads of every kind held for the placement.
     */
    public synchronized int getCount(String placementId) {
        // A sum over the four kinds: 1 native plus 2 interstitial gives 3.
        return size(noxAds, placementId) + size(nativeAds, placementId)
                + size(interstitialAds, placementId) + size(rewardedAds, placementId);
    }

    private int size(Map<String, List<Entry>> pool, String placementId) {
        List<Entry> list = pool.get(placementId);
        return list == null ? 0 : list.size();
    }

    /**
     * Whether an ad loaded for the given position is held for the placement.
     */
    public synchronized boolean hasAd(String placementId, int position) {
        // A linear scan in which an ad of any kind matches the position.
        return has(noxAds, placementId, position) || has(nativeAds, placementId, position)
                || has(interstitialAds, placementId, position) || has(rewardedAds, placementId, position);
    }

    private boolean has(Map<String, List<Entry>> pool, String placementId, int position) {
        List<Entry> list = pool.get(placementId);
        if (list == null) {
            return false;
        }
        for (Entry entry : list) {
            if (entry.position == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this pool's request pool is loading ads for the placement.
     */
    public abstract boolean isLoading(String placementId);
}
