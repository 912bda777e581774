/*
 * Forwards the outcome of one placement config request to the ConfigRequestContext that created
 * it. It holds the placement id and the load callback given at construction, so a success reports
 * which placement the response belongs to, while a failure passes on only the callback.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.entity.PlacementEntity;

class ConfigRequestListener implements ResponseCallback<PlacementEntity> {
    final ConfigRequestContext context;
    final String placementId;
    final ConfigLoadCallback callback;

    ConfigRequestListener(ConfigRequestContext context, String placementId, ConfigLoadCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    @Override
    public void onFailure(ResponseWrapper<PlacementEntity> response) {
        context.onFailed(callback);
    }

    @Override
    public void onSuccess(ResponseWrapper<PlacementEntity> response) {
        context.onSuccess(placementId, response, callback);
    }
}
