package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.setting.url.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the placements that the config server returned and hands each to
 * {@link AdPlacementManager}, which files it by ad type and stamps its load time; also holds the
 * address and version of the video player page (the "controller") that the SDK's server serves
 * under "ssp/Noxmobi/".
 */
public class AdConfigStore {

    public static final String DEFAULT_CONTROLLER_VERSION = "1";

    private static AdConfigStore instance;

    private final Map<String, PlacementEntity> placements = new HashMap<>();
    /**
     * The default address is baseUrl plus the fixed player path and a "?v=" version query. It
     * holds the "?" and "Noxmobi/" segment that getConfigUrl's note requires.
     */
    private String controllerUrl = ApiUrls.baseUrl + "ssp/Noxmobi/controller/index.html?v=" + DEFAULT_CONTROLLER_VERSION;
    private String controllerVersion = DEFAULT_CONTROLLER_VERSION;

    /**
     * Created lazily. The method is synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized AdConfigStore getInstance() {
        if (instance == null) {
            instance = new AdConfigStore();
        }
        return instance;
    }

    public void put(String placementId, PlacementEntity placement) {
        savePlacement(placementId, placement);
    }

    public synchronized void savePlacement(String placementId, PlacementEntity placement) {
        // A null id or placement is dropped, so nothing is stored and AdPlacementManager is not
        // told.
        if (placementId == null || placement == null) {
            return;
        }
        // A repeated id replaces the earlier placement, and the manager is handed the new one.
        placements.put(placementId, placement);
        AdPlacementManager.getInstance().initAdPlacementManager(placementId, placement);
    }

    public synchronized PlacementEntity getPlacement(String placementId) {
        return placements.get(placementId);
    }

    /**
     * The player page's address; it holds "?" and a "Noxmobi/" path segment, which the resource
     * cache relies on.
     */
    public String getConfigUrl() {
        // Returns the same value as getControllerUrl.
        return controllerUrl;
    }

    public String getControllerUrl() {
        return controllerUrl;
    }

    public String getControllerVersion() {
        return controllerVersion;
    }

    /**
     * Both values are stored as given, with no checks, so a null replaces the defaults.
     */
    public void setController(String url, String version) {
        this.controllerUrl = url;
        this.controllerVersion = version;
    }
}
