/*
 * Turns a prepared request entity into a network call. Each requestAds call creates a fresh
 * NativeAdTask for the owning NativeContext and passes it, with the entity and callback, to
 * ContextTask.execute.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.base.ContextTask;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;

public class NativeManager extends ContextTask<NativeContext> {

    public NativeManager(NativeContext nativeContext) {
        super(nativeContext);
    }

    public void requestAds(SDKRequestEntity entity, ResponseCallback<SDKNativeAdResponseEntity> callback) {
        final NativeAdTask task = NativeAdTask.create(context);

        // Logs the placement ID list itself, not its size.
        AdLogger.debug("NativeManager","placements size ---"+entity.getPlacementIds());
        execute(task, entity, callback);
    }
}
