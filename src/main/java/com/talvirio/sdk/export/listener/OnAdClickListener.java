package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.KSAdEntity;

/**
 * Callback for an ad click. It receives the clicked ad's KSAdEntity through finish.
 */
public interface OnAdClickListener extends BaseEventListener<KSAdEntity> {
    @Override
    void finish(BaseEvent<KSAdEntity> event);
}
