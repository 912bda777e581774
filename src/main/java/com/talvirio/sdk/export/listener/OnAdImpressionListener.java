package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.KSAdEntity;

/**
 * Callback for an ad impression. It receives the shown ad's KSAdEntity through finish.
 */
public interface OnAdImpressionListener extends BaseEventListener<KSAdEntity> {
    @Override
    void finish(BaseEvent<KSAdEntity> event);
}
