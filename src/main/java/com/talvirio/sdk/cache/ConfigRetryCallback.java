/*
 * Resumes a cache pass after a placement config request. onStart and onFinish both look up the
 * stored placement and fall back to the entity given at construction. Each then stamps a new bid
 * request id and calls executeNativeGet, so each of the two events starts a full pass.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.crazycache.config.ConfigLoadCallback;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.utils.DeviceUtils;

class ConfigRetryCallback implements ConfigLoadCallback {

    final CacheExecutor executor;
    final String placementId;
    final PlacementEntity placementEntity;
    final AdSize adSize;
    final int position;

    ConfigRetryCallback(CacheExecutor executor, String placementId, PlacementEntity placementEntity, AdSize adSize, int position) {
        this.executor = executor;
        this.placementId = placementId;
        this.placementEntity = placementEntity;
        this.adSize = adSize;
        this.position = position;
    }

    @Override
    public void onStart() {
        String reqId = DeviceUtils.generateUuid();

        PlacementEntity result = AdPlacementManager.getInstance().getPlacement(placementId);
        if (result == null) {
            result = placementEntity;
        }

        // The bid request id is replaced on the chosen entity, so ads loaded in this pass carry
        // the new id.
        result.setBidRequestId(reqId);

        executor.executeNativeGet(adSize, result, position);
    }

    @Override
    public void onFinish() {
        String reqId = DeviceUtils.generateUuid();
        PlacementEntity result = AdPlacementManager.getInstance().getPlacement(placementId);
        if (result == null) {
            result = placementEntity;
        }

        result.setBidRequestId(reqId);

        // executeNativeGet resets groupIndex and responseCount, so a pass started here restarts
        // any pass that onStart already began.
        executor.executeNativeGet(adSize, result, position);

    }
}
