/*
 * Starts a banner cache load for one ad unit and reports completion through the shared Callback.
 * loadAd sends each unit either to a native-template load or to a plain banner load, based on its
 * type. Both paths look up the adapter for the unit's ad source, log a request start, initialise
 * the adapter and hand the load to a listener that carries the same callback. When the unit,
 * placement or adapter is missing, the callback fires at once, so the group count in CacheExecutor
 * still reaches its total.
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

public class BannerCacheExecutor extends CacheExecutor {

    public BannerCacheExecutor(MainContext mainContext) {
        super(mainContext);
    }

    @Override
    protected void loadAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, int groupIndex, Callback callback) {
        AdLogger.log("BannerCacheExecutor", "start banner cache load");
        // A null unit can arrive here because buildAdUnitGroups adds null entries from the unit
        // list to a group. Finishing right away keeps that group's response count complete.
        if (adUnit == null || placementEntity == null) {
            if (callback != null)
                callback.onFinished();
            return;
        }

        // type 2 is a native ad unit used as banner template
        if (adUnit.getType() == 2) {
            loadNativeBanner(adUnit, adSize, placementEntity, groupIndex, callback);
        } else {
            loadBanner(adUnit, adSize, placementEntity, groupIndex, callback);
        }
    }


    /**
     * Plain banner path. The identifiers are read once, so the request-start log and
     * BannerLoadListener carry the same values.
     */
    private void loadBanner(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, int groupIndex, final Callback callback) {
        final String placementId = placementEntity.getPlacementId();
        final String adSource = adUnit.getAdSource();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String unitId = adUnit.getSourceId();
        final String appId = adUnit.getNetworkAppId();
        final String configSessionId = placementEntity.getConfigSessionId();


        // With no adapter for the source nothing is requested, but the else branch still calls
        // onFinished so CountingCallback is not left one response short.
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
        if (adapter != null) {
            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_START, AdSource.getAdSourceFlag(adSource), placementId, unitId, appId, bidRequestId, configSessionId);
            adapter.init(placementId, mainContext, adUnit, null);
            adapter.loadBannerAd(adUnit, adSize, placementEntity, null, new BannerLoadListener(this, adSource, placementId, unitId, appId, bidRequestId, configSessionId, adUnit, adSize, placementEntity, groupIndex, callback));
        } else {
            if (callback != null)
                callback.onFinished();
        }
    }


    /**
     * Native-template path for banner units. Besides the load listener, a BannerTemplateListener
     * is registered under the placement id before the load starts.
     */
    private void loadNativeBanner(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, int groupIndex, final Callback callback) {
        final String placementId = placementEntity.getPlacementId();
        final String adSource = adUnit.getAdSource();
        final String unitId = adUnit.getSourceId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();
        final String appId = adUnit.getNetworkAppId();

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);

        AdLogger.log("BannerCacheExecutor", "adapter name::::" + (adapter == null ? null : adapter.getAdapterName()) + "---source::::" + adSource);
        if (adapter != null) {
            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_START, AdSource.getAdSourceFlag(adSource), placementId, unitId, appId, bidRequestId, configSessionId);
            adapter.init(placementId, mainContext, adUnit, null);

            AdLogger.log("BannerCacheExecutor", "loadTemplate====" + adapter.getAdapterName() + "---adSource:" + adSource);
            adapter.registerNativeStateListener(placementId, new BannerTemplateListener(this, placementId));
            // groupIndex here is the value loadAd received, which CacheExecutor.loadNativeAd fills
            // with its position argument, not with its own groupIndex field.
            adapter.loadNativeAd(adUnit, adSize, placementEntity, groupIndex, new NativeLoadListener(this, adUnit, adSource, placementId, unitId, appId, bidRequestId, configSessionId, adSize, placementEntity, groupIndex, callback));
        } else {
            // The sort position logged here is the unit's index in the supported-unit list, set by
            // buildAdUnitGroups.
            AdLogger.log("BannerCacheExecutor", "adapter null get for position : " + adUnit.getSortPosition());
            if (callback != null)
                callback.onFinished();
        }
    }


}
