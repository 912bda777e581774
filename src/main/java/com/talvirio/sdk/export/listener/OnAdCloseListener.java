package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.KSAdEntity;

/**
 * Callback for closing an ad. It receives the closed ad's KSAdEntity through finish.
 */
public interface OnAdCloseListener extends BaseEventListener<KSAdEntity> {
    @Override
    void finish(BaseEvent<KSAdEntity> event);
}
