package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.KSAdEntity;

/**
 * Callback for the end of an ad load. It receives the loaded KSAdEntity through finish.
 */
public interface OnAdLoadListener extends BaseEventListener<KSAdEntity> {
    @Override
    void finish(BaseEvent<KSAdEntity> event);
}
