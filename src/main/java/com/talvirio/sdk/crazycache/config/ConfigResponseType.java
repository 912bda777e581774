/*
 * Gson TypeToken subclass that keeps the full generic type KSResponseEntity<PlacementEntity>, so a
 * config response can be parsed into it.
 */
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.google.gson.reflect.TypeToken;

class ConfigResponseType extends TypeToken<KSResponseEntity<PlacementEntity>> {
    final PlacementConfigTask owner;

    ConfigResponseType(PlacementConfigTask pTask) {
        super();
        owner = pTask;
    }
}
