package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.KSAdEntity;

/**
 * Callback for an ad install. It receives the related KSAdEntity through finish.
 */
public interface OnAdInstallListener extends BaseEventListener<KSAdEntity> {
    @Override
    void finish(BaseEvent<KSAdEntity> event);
}
