/*
 * Keeps per-placement ad configuration in one process-wide instance and answers the ad-loading
 * code's questions from it. Placement entities are stored under a lock by putPlacement, which
 * keeps a new entity only if its ad source and policy code agree with what is already cached. Most
 * getters then read the stored entity, keep the last accepted mediation config or pool list in
 * side maps, and fall back to those when the current entity has nothing usable. requestConfig
 * refreshes a placement at most once per 60*30 window, and only while no refresh for it is in
 * progress, by handing the work to the main context's ConfigRequestContext.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.common.utils.NetworkUtil;
import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.common.util.TimeParser;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.entity.ClickLimitEntity;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.crazycache.entity.SSPMediationAdRequestPoolEntity;
import com.talvirio.sdk.crazycache.entity.SSPMediationAdRequestPoolSettingEntity;
import com.talvirio.sdk.crazycache.entity.SSPMediationMopubSettingEntity;
import com.talvirio.sdk.crazycache.entity.SSPNoxmobiMediationAdConfigEntity;
import com.talvirio.sdk.crazycache.entity.SSPThirdMediationAdConfigEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class PlacementConfigManager {
    private static PlacementConfigManager instance;
    private static final Object lock = new Object();
    /**
     * Static map of policy codes per placement key, filled by getPolicyCode. An entry holding an
     * empty string does not count as cached, and the next call derives the code again.
     */
    private static Map<String, String> defaultPolicyCodes = new HashMap<>();
    private List<String> adSourceNames;
    /**
     * Placement entities accepted by putPlacement; reads and writes of this map go through the
     * lock.
     */
    private Map<String, PlacementEntity> placementEntities = new HashMap<>();
    /**
     * Time of the last putPlacement call per key, recorded even when the entity was rejected;
     * isRequestExpired reads it.
     */
    private Map<String, Long> placementUpdateTimes = new HashMap<>();
    /**
     * Per-key in-progress flag for requestConfig; a missing key or a null value means not loading.
     */
    private Map<String, Boolean> loadingFlags = new HashMap<>();
    int loadCount = 0;
    public Map<String, ConfigRequestTempEntity> configRequestTemps = new HashMap<>();
    /**
     * Time of the previous requestConfig dispatch per placement, used to compute the interval
     * passed to the retrying callback.
     */
    private Map<String, Long> lastRequestTimes = new HashMap<>();
    /**
     * Ad source resolved per key by getAdSource. Once an entry is written, it is returned for
     * later calls even if the stored placement changes.
     */
    private Map<String, String> adSourceCache = new HashMap<>();
    private int clickLimit = 0;
    /**
     * Last mediation config per key that passed the policy check in getNoxmobiConfig, returned
     * when the current placement has none that passes.
     */
    private Map<String, SSPNoxmobiMediationAdConfigEntity> noxmobiConfigs = new HashMap<>();
    private Map<String, SSPThirdMediationAdConfigEntity> thirdConfigs = new HashMap<>();
    /**
     * Last high-pool and low-pool ad unit lists per key, served when the current config no longer
     * has a valid pool.
     */
    private Map<String, List<AdUnitEntity>> highPoolAds = new HashMap<>();
    private Map<String, List<AdUnitEntity>> lowPoolAds = new HashMap<>();
    /**
     * Per-key counters that choose the pool tier; a key with no entry reads as 1.
     */
    private Map<String, Integer> requestCounts = new HashMap<>();
    private Map<String, Integer> loadCounts = new HashMap<>();

    public static PlacementConfigManager getInstance() {
        if (instance == null) {
            instance = new PlacementConfigManager();
        }
        return instance;
    }

    public boolean hasPlacement(String key) {
        return getPlacement(key) != null;
    }

    /**
     * Even when shouldUpdatePlacement rejects the entity, the update time is still refreshed, so
     * the placement counts as freshly requested either way.
     */
    public void putPlacement(String key, PlacementEntity placementEntity) {
        synchronized (lock) {
            if (shouldUpdatePlacement(key, placementEntity)) {
                placementEntities.put(key, placementEntity);
            }
            long currentTime = System.currentTimeMillis();
            placementUpdateTimes.put(key, currentTime);
        }
    }

    /**
     * An empty or null key returns null without taking the lock.
     */
    public PlacementEntity getPlacement(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        synchronized (lock) {
            if (placementEntities.containsKey(key)) {
                return placementEntities.get(key);
            }
            return null;
        }
    }

    /**
     * Only the first ClickLimitEntity is used. A missing config or list, a null first entry, or a
     * negative limit resets the limit to 0; for example, a limit of -1 gives 0 and a limit of 3
     * gives 3.
     */
    public void updateClickLimit(String key) {
        SSPNoxmobiMediationAdConfigEntity noxmobiMediationAdConfigEntity = getNoxmobiConfig(key);

        if (noxmobiMediationAdConfigEntity != null) {
            List<ClickLimitEntity> allClickLimits = noxmobiMediationAdConfigEntity.getClickLimit();
            if (allClickLimits != null && allClickLimits.size() > 0) {
                ClickLimitEntity effectiveClickLimit = allClickLimits.get(0);
                if (effectiveClickLimit != null) {
                    int limit = effectiveClickLimit.getLimit();
                    if (limit >= 0) {
                        clickLimit = limit;
                        return;
                    }
                }

            }

        }
        clickLimit = 0;

    }

    public int getClickLimit() {
        return clickLimit;
    }

    /**
     * Builds the list of three source names on first use and then returns that same list object on
     * every call.
     */
    public List<String> getAdSourceNames() {
        if (adSourceNames == null) {
            adSourceNames = new ArrayList<>();
            adSourceNames.add("AdMob");
            adSourceNames.add("Facebook");
            adSourceNames.add("GoogleDFP");
        }
        return adSourceNames;
    }

    /**
     * Scans every ad unit and keeps overwriting the match, so when several units share the source,
     * the last one wins. Each matching unit has its source id set to its ad unit id in place. The
     * result is null if the key has no third config or the source is empty.
     */
    public AdUnitEntity findAdUnitBySource(String key, String adSource) {
        AdUnitEntity findAdUnitEntity = null;

        SSPThirdMediationAdConfigEntity thirdMediationAdConfigEntity = getThirdConfig(key);
        if (thirdMediationAdConfigEntity != null && !TextUtils.isEmpty(adSource)) {
            List<AdUnitEntity> adUnitEntities = thirdMediationAdConfigEntity.getAdRequestSettings();
            if (adUnitEntities != null && adUnitEntities.size() > 0) {
                for (int i = 0; i < adUnitEntities.size(); i++) {
                    AdUnitEntity adUnitEntity = adUnitEntities.get(i);
                    if (adUnitEntity != null) {
                        String source = adUnitEntity.getAdSource();
                        if (adSource.equals(source)) {
                            adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                            findAdUnitEntity = adUnitEntity;
                        }
                    }
                }
            }
        }
        return findAdUnitEntity;
    }

    /**
     * Lookup order: the cached entry, then the resolved source of the stored placement. A key with
     * no placement returns "Noxmobi" without caching it, so a later call can still resolve a real
     * source. A placement whose source resolves empty caches "Noxmobi".
     */
    public String getAdSource(String key) {
        String resultCache = null;

        if (adSourceCache.get(key) != null) {
            resultCache = adSourceCache.get(key);
            return resultCache;
        }
        PlacementEntity placementEntity = getPlacement(key);
        if (placementEntity == null) {
            return "Noxmobi";
        }
        String adSource = resolveAdSource(placementEntity);
        if (!TextUtils.isEmpty(adSource)) {
            adSourceCache.put(key, adSource);
            return adSource;
        }

        adSourceCache.put(key, "Noxmobi");
        return "Noxmobi";
    }

    /**
     * True only when the Mopub setting has a non-empty getCriteo() string.
     */
    public boolean hasCriteo(String key) {
        SSPMediationMopubSettingEntity sspMediationMopubSettingEntity = getMopubSetting(key);
        if (sspMediationMopubSettingEntity != null) {
            String criteoStr = sspMediationMopubSettingEntity.getCriteo();
            return !TextUtils.isEmpty(criteoStr);
        }
        return false;
    }

    public boolean hasPrebid(String key) {
        SSPMediationMopubSettingEntity sspMediationMopubSettingEntity = getMopubSetting(key);
        if (sspMediationMopubSettingEntity != null) {
            String prebid = sspMediationMopubSettingEntity.getPrebid();
            return !TextUtils.isEmpty(prebid);
        }
        return false;
    }

    /**
     * Needs a ';' and at least two parts after the split. "a;b" gives "b", while "a;" gives null
     * because split drops the trailing empty part and leaves one element.
     */
    public String getCriteoSecondValue(String key) {
        SSPMediationMopubSettingEntity sspMediationMopubSettingEntity = getMopubSetting(key);
        if (sspMediationMopubSettingEntity != null) {
            String criteo = sspMediationMopubSettingEntity.getCriteo();
            if (!TextUtils.isEmpty(criteo)) {
                if (criteo.contains(";")) {
                    String[] array = criteo.split(";");
                    if (array.length > 1) {
                        return array[1];
                    }
                }
            }

        }
        return null;

    }

    /**
     * Same rule as getCriteoSecondValue, but returns the part before the first ';'; for "a;b" this
     * is "a", and a value with no ';' gives null.
     */
    public String getCriteoFirstValue(String key) {
        SSPMediationMopubSettingEntity sspMediationMopubSettingEntity = getMopubSetting(key);
        if (sspMediationMopubSettingEntity != null) {
            String criteo = sspMediationMopubSettingEntity.getCriteo();
            if (!TextUtils.isEmpty(criteo)) {
                if (criteo.contains(";")) {
                    String[] array = criteo.split(";");
                    if (array.length > 1) {
                        return array[0];
                    }
                }
            }

        }
        return null;
    }

    public String getMopub(String key) {
        SSPMediationMopubSettingEntity sspMediationMopubSettingEntity = getMopubSetting(key);
        if (sspMediationMopubSettingEntity != null) {
            return sspMediationMopubSettingEntity.getMopub();

        }
        return null;
    }

    /**
     * A config is accepted when no policy code is cached for the key, when the cached code is
     * "1.0.0", or when it is "2.0.0" and hasValidPool passes. An accepted config replaces the
     * remembered one; otherwise the last accepted config, or null, is returned.
     */
    private SSPNoxmobiMediationAdConfigEntity getNoxmobiConfig(String key) {

        PlacementEntity placementEntity = getPlacement(key);
        if (placementEntity != null) {
            SSPNoxmobiMediationAdConfigEntity sspNoxmobiMediationAdConfigEntity = placementEntity.getNoxmobiMediationConfig();
            if (sspNoxmobiMediationAdConfigEntity != null) {
                if (TextUtils.isEmpty(getCachedPolicyCode(key))
                        || (getCachedPolicyCode(key).equals("2.0.0") ? hasValidPool(sspNoxmobiMediationAdConfigEntity) : getCachedPolicyCode(key).equals("1.0.0"))) {
                    noxmobiConfigs.put(key, sspNoxmobiMediationAdConfigEntity);
                    return sspNoxmobiMediationAdConfigEntity;
                }
            }
        }

        // Fall back to the last accepted config for this placement
        if (noxmobiConfigs.containsKey(key)) {
            return noxmobiConfigs.get(key);
        }


        return null;
    }

    /**
     * Unlike the mediation config, any non-null third config is accepted and remembered without a
     * policy check.
     */
    private SSPThirdMediationAdConfigEntity getThirdConfig(String key) {
        PlacementEntity placementEntity = getPlacement(key);
        if (placementEntity != null) {
            SSPThirdMediationAdConfigEntity sspThirdMediationAdConfigEntity = placementEntity.getThirdMediationConfig();
            if (sspThirdMediationAdConfigEntity != null) {
                thirdConfigs.put(key, sspThirdMediationAdConfigEntity);
                return sspThirdMediationAdConfigEntity;
            }
        }

        if (thirdConfigs.containsKey(key)) {
            return thirdConfigs.get(key);
        }

        return null;
    }

    public SSPMediationMopubSettingEntity getMopubSetting(String key) {
        SSPThirdMediationAdConfigEntity thirdMediationAdConfigEntity = getThirdConfig(key);

        if (thirdMediationAdConfigEntity != null) {

            return thirdMediationAdConfigEntity.getMopubSetting();
        }

        return null;
    }

    /**
     * Returns a new list that holds the same entity objects as the config's high pool. With a
     * valid pool and high settings present, those settings are remembered and returned. With a
     * valid pool but no high settings, the remembered list is dropped and the result is empty.
     * With no valid pool, the remembered list is used if there is one.
     */
    public List<AdUnitEntity> getHighPoolAdUnits(String key) {
        List<AdUnitEntity> adUnits = new ArrayList<>();

        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (hasValidPool(configEntity)) {
            SSPMediationAdRequestPoolEntity highRequestPool = configEntity.getHighRequestPool();
            if (highRequestPool != null) {
                ArrayList<AdUnitEntity> highRequestSettings = highRequestPool.getAdRequestSettings();
                if (highRequestSettings != null) {
                    highPoolAds.put(key, highRequestSettings);
                    adUnits.addAll(highRequestSettings);
                    return adUnits;
                }
            }

            highPoolAds.remove(key);
        } else {
            if (highPoolAds.containsKey(key) && highPoolAds.get(key) != null) {
                adUnits.addAll(highPoolAds.get(key));
            }
        }


        return adUnits;
    }

    /**
     * Mutates the shared entities in place: high-pool units get flag 1 and low-pool units flag 0.
     * Each unit's sort position is its index among the non-null units of its pool, and its type is
     * copied from its ad unit type.
     */
    public void updateCachePoolFlags(String key) {
        List<AdUnitEntity> highPoolAdUnits = getInstance().getHighPoolAdUnitRefs(key);
        if (highPoolAdUnits != null && highPoolAdUnits.size() != 0) {
            for (int i = 0; i < highPoolAdUnits.size(); i++) {
                AdUnitEntity adUnitEntity = highPoolAdUnits.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setCachePoolFlag(1);
                    adUnitEntity.setSortPosition(i);
                    adUnitEntity.setType(adUnitEntity.getAdUnitType());

                }
            }
        }

        List<AdUnitEntity> lowPoolAdUnits = getInstance().getLowPoolAdUnitRefs(key);
        if (lowPoolAdUnits != null && lowPoolAdUnits.size() != 0) {
            for (int i = 0; i < lowPoolAdUnits.size(); i++) {
                AdUnitEntity adUnitEntity = lowPoolAdUnits.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setCachePoolFlag(0);
                    adUnitEntity.setSortPosition(i);
                    adUnitEntity.setType(adUnitEntity.getAdUnitType());
                }
            }
        }
    }

    /**
     * Returns the original entity objects, so setting the source id here, or any later change by
     * the caller, also affects the pools that are remembered.
     */
    public List<AdUnitEntity> getHighPoolAdUnitRefs(String key) {
        List<AdUnitEntity> highPools = getHighPoolAdUnits(key);

        List<AdUnitEntity> result = new ArrayList<>();

        if (highPools != null && highPools.size() > 0) {
            for (int i = 0; i < highPools.size(); i++) {
                AdUnitEntity adUnitEntity = highPools.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                    result.add(adUnitEntity);
                }
            }
        }

        return result;
    }

    /**
     * Source id and total loop time are set on the original before clone(), so both the stored
     * entity and the returned copy carry them. The cast is needed because clone() returns Object.
     */
    public List<AdUnitEntity> getHighPoolAdUnitCopies(String key) {
        List<AdUnitEntity> highPools = getHighPoolAdUnits(key);

        List<AdUnitEntity> result = new ArrayList<>();

        if (highPools != null && highPools.size() > 0) {
            for (int i = 0; i < highPools.size(); i++) {
                AdUnitEntity adUnitEntity = highPools.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                    adUnitEntity.setTotalLoopTime(adUnitEntity.getLoopTime());
                    AdUnitEntity copyResult = (AdUnitEntity) adUnitEntity.clone();
                    result.add(copyResult);
                }
            }
        }

        return result;
    }

    /**
     * Mirrors getHighPoolAdUnits for the low request pool, with the same three outcomes and its
     * own remembered list.
     */
    public List<AdUnitEntity> getLowPoolAdUnits(String key) {
        List<AdUnitEntity> adUnits = new ArrayList<>();

        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (hasValidPool(configEntity)) {

            SSPMediationAdRequestPoolEntity lowRequestPool = configEntity.getLowRequestPool();
            if (lowRequestPool != null) {
                ArrayList<AdUnitEntity> lowRequestSettings = lowRequestPool.getAdRequestSettings();
                if (lowRequestSettings != null) {
                    lowPoolAds.put(key, lowRequestSettings);
                    adUnits.addAll(lowRequestSettings);
                    return adUnits;
                }
            }

            lowPoolAds.remove(key);
        } else {
            if (lowPoolAds.containsKey(key) && lowPoolAds.get(key) != null) {
                adUnits.addAll(lowPoolAds.get(key));
            }
        }

        return adUnits;
    }

    public List<AdUnitEntity> getLowPoolAdUnitRefs(String key) {
        List<AdUnitEntity> lowPools = getLowPoolAdUnits(key);

        List<AdUnitEntity> result = new ArrayList<>();

        if (lowPools != null && lowPools.size() > 0) {
            for (int i = 0; i < lowPools.size(); i++) {
                AdUnitEntity adUnitEntity = lowPools.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                    result.add(adUnitEntity);
                }
            }
        }
        return result;
    }

    /**
     * Like getHighPoolAdUnitCopies for the low pool: the original is updated first and then
     * cloned, so later changes to a copy do not reach the remembered list.
     */
    public List<AdUnitEntity> getLowPoolAdUnitCopies(String key) {
        List<AdUnitEntity> lowPools = getLowPoolAdUnits(key);

        List<AdUnitEntity> result = new ArrayList<>();

        if (lowPools != null && lowPools.size() > 0) {
            for (int i = 0; i < lowPools.size(); i++) {
                AdUnitEntity adUnitEntity = lowPools.get(i);
                if (adUnitEntity != null) {
                    adUnitEntity.setSourceId(adUnitEntity.getAdUnitId());
                    adUnitEntity.setTotalLoopTime(adUnitEntity.getLoopTime());
                    adUnitEntity.setTotalLoopTime(adUnitEntity.getLoopTime());
                    AdUnitEntity copyResult = (AdUnitEntity) adUnitEntity.clone();
                    result.add(copyResult);
                }
            }
        }

        return result;
    }

    /**
     * Returns 0 when no accepted mediation config exists for the key.
     */
    public int getMaxConcurrent(String key) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (configEntity != null) {
            return configEntity.getMaxConcurrent();
        }
        return 0;
    }

    /**
     * Read-only lookup that never derives or stores a code; returns an empty string when the key
     * is absent.
     */
    public String getCachedPolicyCode(String key) {
        String result = "";
        if (defaultPolicyCodes.containsKey(key)) {
            result = defaultPolicyCodes.get(key);
        }
        return result;
    }

    /**
     * An empty or absent cached code is derived and stored. A missing config gives "1.0.0", and a
     * config with a non-empty code gives that code. A config with an empty code stores an empty
     * string, which is derived again on the next call. While deriving, getNoxmobiConfig still sees
     * an empty cached code, so it accepts any non-null config.
     */
    public String getPolicyCode(String key) {
        String result = "";

        if (defaultPolicyCodes.containsKey(key)) {
            result = defaultPolicyCodes.get(key);
        }

        if (TextUtils.isEmpty(result)) {
            SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
            if (configEntity == null) {
                result = "1.0.0";
            } else {
                String code = configEntity.getPolicyCode();
                if (!TextUtils.isEmpty(code)) {
                    result = code;
                }
            }
            defaultPolicyCodes.put(key, result);
        }
        return result;
    }

    /**
     * Tiers are checked in order. The first tier whose inclusive min..max range holds the request
     * count wins, and the last tier catches any count that no earlier tier matched. For example,
     * with tiers [1..3 → 2] and [4..10 → 5], a count of 2 gives 2, 7 gives 5, and 20 also gives 5.
     */
    public int getHighPoolConcurrentNum(String key) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (configEntity != null) {
            SSPMediationAdRequestPoolEntity highRequestPool = configEntity.getHighRequestPool();
            if (highRequestPool != null) {
                List<SSPMediationAdRequestPoolSettingEntity> configs = highRequestPool.getAdRequestPoolSettings();

                if (configs != null && configs.size() > 0) {
                    int size = configs.size();
                    for (int i = 0; i < size; i++) {
                        SSPMediationAdRequestPoolSettingEntity config = configs.get(i);
                        int min = config.getRequestCountMin();
                        int max = config.getRequestCountMax();
                        int count = getRequestCount(key);

                        if ((count >= min && count <= max) || (size - 1 == i)) {
                            return config.getConcurrentNum();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Uses the same tier choice as getHighPoolConcurrentNum but returns the cache size, defaulting
     * to 1 instead of 0 when there is no config, pool or tier.
     */
    public int getHighPoolCacheSize(String key) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (configEntity != null) {
            SSPMediationAdRequestPoolEntity highRequestPool = configEntity.getHighRequestPool();
            if (highRequestPool != null) {
                List<SSPMediationAdRequestPoolSettingEntity> configs = highRequestPool.getAdRequestPoolSettings();

                if (configs != null && configs.size() > 0) {
                    int size = configs.size();
                    for (int i = 0; i < size; i++) {
                        SSPMediationAdRequestPoolSettingEntity config = configs.get(i);
                        int min = config.getRequestCountMin();
                        int max = config.getRequestCountMax();
                        int count = getRequestCount(key);

                        if ((count >= min && count <= max) || (size - 1 == i)) {
                            return config.getCacheSize();
                        }
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Low-pool tiers are chosen by the load count rather than the request count. The range check
     * and the fallback to the last tier are the same as for the high pool.
     */
    public int getLowPoolConcurrentNum(String key) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (configEntity != null) {
            SSPMediationAdRequestPoolEntity lowRequestPool = configEntity.getLowRequestPool();
            if (lowRequestPool != null) {
                List<SSPMediationAdRequestPoolSettingEntity> configs = lowRequestPool.getAdRequestPoolSettings();

                if (configs != null && configs.size() > 0) {
                    int size = configs.size();
                    for (int i = 0; i < size; i++) {
                        SSPMediationAdRequestPoolSettingEntity config = configs.get(i);
                        int min = config.getRequestCountMin();
                        int max = config.getRequestCountMax();
                        int loadCount = getLoadCount(key);

                        if ((loadCount >= min && loadCount <= max) || (size - 1 == i)) {
                            return config.getConcurrentNum();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Tier choice follows the load count as in getLowPoolConcurrentNum; with no config, pool or
     * tier, the cache size defaults to 1.
     */
    public int getLowPoolCacheSize(String key) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (configEntity != null) {
            SSPMediationAdRequestPoolEntity lowRequestPool = configEntity.getLowRequestPool();
            if (lowRequestPool != null) {
                List<SSPMediationAdRequestPoolSettingEntity> configs = lowRequestPool.getAdRequestPoolSettings();

                if (configs != null && configs.size() > 0) {
                    int size = configs.size();
                    for (int i = 0; i < size; i++) {
                        SSPMediationAdRequestPoolSettingEntity config = configs.get(i);
                        int min = config.getRequestCountMin();
                        int max = config.getRequestCountMax();
                        int loadCount = getLoadCount(key);

                        if ((loadCount >= min && loadCount <= max) || (size - 1 == i)) {
                            return config.getCacheSize();
                        }
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Only a positive retry time is passed through; zero, negative or a missing config all give 0.
     */
    public int getRetryTime(String key) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (configEntity != null) {

            if (configEntity.getRetryTime() > 0) {
                return configEntity.getRetryTime();
            }
        }

        return 0;
    }

    public int getRetryInterval(String key) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (configEntity != null) {
            return configEntity.getRetryInterval();
        }

        return 0;
    }

    public int getRequestInterval(String key) {
        SSPNoxmobiMediationAdConfigEntity configEntity = getNoxmobiConfig(key);
        if (configEntity != null) {
            return configEntity.getRequestInterval();
        }

        return 0;
    }

    /**
     * A key with no recorded count reads as 1.
     */
    public int getRequestCount(String key) {
        if (requestCounts.containsKey(key)) {
            return requestCounts.get(key);
        }
        return 1;
    }

    public int getLoadCount(String key) {
        if (loadCounts.containsKey(key)) {
            return loadCounts.get(key);
        }
        return 1;
    }

    /**
     * An absent key counts from 0, so the first increase stores 1.
     */
    public void increaseLoadCount(String key) {
        int count = 0;
        if (loadCounts.containsKey(key)) {
            count = loadCounts.get(key);
        }
        loadCounts.put(key, count + 1);
    }

    /**
     * An absent key starts from 2, so the first decrease stores 1, the same value getLoadCount
     * reports for an absent key.
     */
    public void decreaseLoadCount(String key) {
        int count = 2;
        if (loadCounts.containsKey(key)) {
            count = loadCounts.get(key);
        }
        loadCounts.put(key, count - 1);
    }

    public void increaseRequestCount(String key) {
        int count = 0;
        if (requestCounts.containsKey(key)) {
            count = requestCounts.get(key);
        }
        requestCounts.put(key, count + 1);
    }

    /**
     * Same pattern as decreaseLoadCount: an absent key ends at 1.
     */
    public void decreaseRequestCount(String key) {
        int count = 2;
        if (requestCounts.containsKey(key)) {
            count = requestCounts.get(key);
        }
        requestCounts.put(key, count - 1);
    }

    // A "2.0.0" policy is valid when at least one of the two request pools has ad units
    private boolean hasValidPool(SSPNoxmobiMediationAdConfigEntity configEntity) {

        // A null config, an empty code or any code other than "2.0.0" fails before the pools are
        // checked.
        if (configEntity == null) {
            return false;
        }
        if (TextUtils.isEmpty(configEntity.getPolicyCode())) {
            return false;
        } else {
            if (!configEntity.getPolicyCode().equals("2.0.0")) {
                return false;
            }
        }

        int fail = 0;
        SSPMediationAdRequestPoolEntity highRequestPool = configEntity.getHighRequestPool();
        if (highRequestPool == null || highRequestPool.getAdRequestSettings() == null || highRequestPool.getAdRequestSettings().size() == 0) {
            fail++;
        }


        SSPMediationAdRequestPoolEntity lowRequestPool = configEntity.getLowRequestPool();
        if (lowRequestPool == null || lowRequestPool.getAdRequestSettings() == null || lowRequestPool.getAdRequestSettings().size() == 0) {
            fail++;
        }

        // fail counts empty pools, so 0 or 1 means at least one pool has ad units and 2 means both
        // are empty.
        if (fail == 0 || fail == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When offline, the callback is finished here so the caller can simply return.
     */
    private boolean isNetworkAvailable(Context context, ConfigLoadCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFinish();
            }
            return false;
        }
        return true;
    }

    /**
     * Steps in order: get the default MainContext and check the network, finishing the callback if
     * either is missing. If the device ifa is empty, a GaidFetchTask is also submitted without
     * waiting for it. The request is skipped, with onFinish, when the placement is not yet expired
     * or is already loading. Otherwise the placement is marked loading and the gap since the
     * previous dispatch is measured before the new time is recorded. The request then goes to
     * ConfigRequestContext.updateConfig wrapped in a RetryingCallback.
     */
    public void requestConfig(String placementId, ConfigLoadCallback callback) {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        if (!isNetworkAvailable(mainContext.getContext(), callback)) {
            return;
        }
        try {
            if (TextUtils.isEmpty(com.talvirio.sdk.utils.DeviceUtils.ifa)) {
                requestConfigAsync(mainContext, mainContext.getContext());
            }
        } catch (ExecutionException | InterruptedException executionException) {
            executionException.printStackTrace();
        }

        if (!isRequestExpired(placementId)) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        if (isLoading(placementId)) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }


        setLoading(placementId, true);
        // Stays 0 on the first request for a placement; otherwise it is milliseconds since the
        // previous dispatch. For example, a previous dispatch 5000 ms ago gives 5000.
        long requestInterval = 0L;
        if (lastRequestTimes.containsKey(placementId)) {
            requestInterval = System.currentTimeMillis() - lastRequestTimes.get(placementId);
        }
        lastRequestTimes.put(placementId, System.currentTimeMillis());

        ConfigRequestContext configRequestContext = mainContext.getConfigRequestContext();
        configRequestContext.updateConfig(placementId, new RetryingCallback(this, placementId, callback, requestInterval));
    }

    /**
     * Submits the task to the shared executor and discards the returned Future, so the caller goes
     * on without waiting for the result.
     */
    private void requestConfigAsync(MainContext mainContext, Context context) throws ExecutionException, InterruptedException {
        GaidFetchTask mCallable = new GaidFetchTask(this, context, mainContext);
        ExecutorProvider.getExecutor().submit(mCallable);
    }

    public ConfigRequestTempEntity getConfigRequestTemp(String key) {
        if (configRequestTemps.containsKey(key)) {
            return configRequestTemps.get(key);
        }
        return null;
    }

    public void putConfigRequestTemp(String key, ConfigRequestTempEntity configRequestTempEntity) {
        configRequestTemps.put(key, configRequestTempEntity);

    }

    /**
     * A mediation config takes precedence over a third config: if both exist, the result is
     * "Noxmobi". Otherwise the source of the first third-party ad unit is used, and null comes
     * back when nothing resolves.
     */
    private String resolveAdSource(PlacementEntity placementEntity) {
        if (placementEntity != null) {
            SSPNoxmobiMediationAdConfigEntity noxmobiMediationAdConfigEntity = placementEntity.getNoxmobiMediationConfig();
            SSPThirdMediationAdConfigEntity thirdMediationAdConfigEntity = placementEntity.getThirdMediationConfig();

            if (noxmobiMediationAdConfigEntity != null) {
                return "Noxmobi";
            } else if (thirdMediationAdConfigEntity != null) {
                List<AdUnitEntity> adUnitEntities = thirdMediationAdConfigEntity.getAdRequestSettings();
                if (adUnitEntities != null && adUnitEntities.size() > 0) {
                    AdUnitEntity adUnitEntity = adUnitEntities.get(0);
                    if (adUnitEntity != null) {
                        String source = adUnitEntity.getAdSource();
                        if (!TextUtils.isEmpty(source)) {
                            return source;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs inside putPlacement's lock; getAdSource reaches getPlacement, which takes the same
     * monitor again, and Java monitors allow this re-entry. A key not yet stored always accepts.
     * With a cached source of "Noxmobi", the new entity needs a mediation config whose non-null
     * policy code equals getPolicyCode(key). Otherwise the new entity's resolved source must equal
     * the cached one, and a null resolved source rejects it.
     */
    public boolean shouldUpdatePlacement(String key, PlacementEntity placementEntity) {

        String adSource = resolveAdSource(placementEntity);

        String cachedAdSource = getAdSource(key);
        if (placementEntities.containsKey(key)) {
            if ("Noxmobi".equals(cachedAdSource)) {
                if (placementEntity.getNoxmobiMediationConfig() != null &&
                        placementEntity.getNoxmobiMediationConfig().getPolicyCode() != null &&
                        adSource != null) {
                    String code = placementEntity.getNoxmobiMediationConfig().getPolicyCode();
                    return getPolicyCode(key).equals(code);
                } else {
                    return false;
                }

            } else {
                return cachedAdSource.equals(adSource);
            }

        }
        return true;
    }

    /**
     * An absent key is expired. A stored time above 0 is expired once TimeParser.isWithin no
     * longer holds for a window of 60*30 = 1800. A stored time of 0 or null counts as not expired.
     */
    public boolean isRequestExpired(String key) {
        if (placementUpdateTimes.containsKey(key)) {
            long updateTime = placementUpdateTimes.get(key) != null ? placementUpdateTimes.get(key) : 0L;
            if (updateTime > 0) {

                return !TimeParser.isWithin(updateTime, 60 * 30);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * A missing entry or a null flag counts as not loading.
     */
    private boolean isLoading(String key) {
        if (loadingFlags.containsKey(key)) {
            Boolean isLoading = loadingFlags.get(key);
            if (isLoading != null) {
                return isLoading;
            } else {
                return false;
            }
        }
        return false;
    }

    void setLoading(String key, boolean isLoading) {
        loadingFlags.put(key, isLoading);
    }
}
