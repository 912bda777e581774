package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.KSPermissionEntity;

/**
 * Callback for a permission check. It receives the result as a KSPermissionEntity.
 */
public interface OnPermissionCheckListener extends BaseEventListener<KSPermissionEntity> {
    @Override
    void finish(BaseEvent<KSPermissionEntity> event);
}
