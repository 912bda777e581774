package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.KSAppEntity;

/**
 * Callback for SDK initialization. Unlike the ad listeners, it receives a KSAppEntity.
 */
public interface OnInitListener extends BaseEventListener<KSAppEntity> {
    @Override
    void finish(BaseEvent<KSAppEntity> event);
}
