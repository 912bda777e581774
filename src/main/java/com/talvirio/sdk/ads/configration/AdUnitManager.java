package com.talvirio.sdk.ads.configration;

import android.text.TextUtils;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the adapter of an ad source ("AdMob", "Facebook", "GoogleDFP", "Noxmobi") and the ad units
 * of a placement that an adapter present in the app can serve. An adapter is built once per
 * source through its static {@code setupAdapter(String)}, which returns null when the network's
 * SDK is missing.
 */
public class AdUnitManager {

    private static final String TAG = "AdUnitManager";
    private static AdUnitManager instance;

    /**
     * Static, so the cache is shared by every instance. It also caches null for sources without an
     * adapter, so reflection runs only once per source name.
     */
    private static final Map<String, AbstractAdapter> adapters = new HashMap<>();

    public AdUnitManager() {
    }

    public static synchronized AdUnitManager getInstance() {
        if (instance == null) {
            instance = new AdUnitManager();
        }
        return instance;
    }

    public AbstractAdapter getAvailableAdapter(String adSourceName) {
        // A null or empty name returns null without touching the cache.
        if (TextUtils.isEmpty(adSourceName)) {
            return null;
        }
        // Locking the map makes the check, the probe and the put one step, so two threads never
        // build two adapters for one source.
        synchronized (adapters) {
            if (adapters.containsKey(adSourceName)) {
                return adapters.get(adSourceName);
            }
            AbstractAdapter adapter = null;
            try {
                // The class name comes from the source name: "AdMob" gives
                // com.talvirio.sdk.ads.adapters.admob.AdMobAdapter.
                Class<?> clazz = Class.forName("com.talvirio.sdk.ads.adapters."
                        + adSourceName.toLowerCase() + "." + adSourceName + "Adapter");
                Method method = clazz.getMethod("setupAdapter", String.class);
                adapter = (AbstractAdapter) method.invoke(null, adSourceName);
            } catch (Exception e) {
                Logger.log(TAG, "no adapter for " + adSourceName + ": " + e);
            }
            adapters.put(adSourceName, adapter);
            return adapter;
        }
    }

    /**
     * The placement's ad units whose source has an adapter here; null for an unknown placement.
     */
    public List<AdUnitEntity> getSupportAdUnit(String placementId) {
        // The placement is read from AdPlacementManager, not from AdConfigStore.
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        if (placement == null || placement.getAdNetWorkUnits() == null) {
            return null;
        }
        // An empty list means the placement is known but no unit has an adapter. Null units are
        // skipped, and config order is kept.
        List<AdUnitEntity> supported = new ArrayList<>();
        for (AdUnitEntity unit : placement.getAdNetWorkUnits()) {
            if (unit != null && getAvailableAdapter(unit.getAdSource()) != null) {
                supported.add(unit);
            }
        }
        return supported;
    }
}
