/*
 * Entry point for fetching placement config. Each load call builds a fresh PlacementConfigTask
 * from the loader's context and executes it with the request entity and a callback that receives
 * the PlacementEntity.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.base.ContextTask;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;

public class PlacementConfigLoader extends ContextTask<ConfigRequestContext> {
    public PlacementConfigLoader(ConfigRequestContext taskContext) {
        super(taskContext);
    }

    public void load(SDKConfigRequestEntity config, ResponseCallback<PlacementEntity> callback) {
        execute(PlacementConfigTask.create(context), config, callback);
    }
}
