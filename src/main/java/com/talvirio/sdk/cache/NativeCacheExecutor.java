/*
 * Loads native ads into the cache one unit at a time. loadAd looks up the adapter for the unit's
 * source, logs a request start and initialises the adapter. It then registers a
 * TemplateStateListener for the placement and starts the load with a NativeLoadCallback that
 * carries the caller's Callback. A missing unit, placement or adapter calls onFinished right away,
 * so the group still completes.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;

public class NativeCacheExecutor extends CacheExecutor {

    public NativeCacheExecutor(MainContext mainContext) {
        super(mainContext);
    }

    @Override
    protected void loadAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, int groupIndex, Callback callback) {

        AdLogger.log("NativeCacheExecutor", "start native cache load");
        // Null units can be present because buildAdUnitGroups adds null entries from the unit list
        // to groups.
        if (adUnit == null || placementEntity == null) {
            if (callback != null)
                callback.onFinished();
            return;
        }

        // The ids are captured here, so the start log and the success log in NativeLoadCallback
        // carry the same values.
        final String placementId = placementEntity.getPlacementId();
        final String adSource = adUnit.getAdSource();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();
        final String unitId = adUnit.getSourceId();
        final String appId = adUnit.getNetworkAppId();

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);

        AdLogger.log("NativeCacheExecutor", "adapter name::::" + (adapter == null ? null : adapter.getAdapterName()) + "---source::::" + adSource);
        if (adapter != null) {
            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_START, AdSource.getAdSourceFlag(adSource), placementId, unitId, appId, bidRequestId, configSessionId);
            adapter.init(placementId, mainContext, adUnit, null);

            AdLogger.log("NativeCacheExecutor", "loadTemplate====" + adapter.getAdapterName() + "---adSource:" + adSource);

            // The state listener is registered per placement id before the load, so show events
            // for this placement reach TemplateStateListener.
            adapter.registerNativeStateListener(placementId, new TemplateStateListener(this, placementId));
            // groupIndex here is the position value from CacheExecutor.loadNativeAd, and it
            // becomes the position the ad is saved under.
            adapter.loadNativeAd(adUnit, adSize, placementEntity, groupIndex, new NativeLoadCallback(this, adUnit, adSource, placementId, unitId, appId, bidRequestId, configSessionId, adSize, placementEntity, groupIndex, callback));

        } else {
            AdLogger.log("NativeCacheExecutor", "adapter null get for position : " + adUnit.getSortPosition());
            if (callback != null)
                callback.onFinished();
        }
    }


}
