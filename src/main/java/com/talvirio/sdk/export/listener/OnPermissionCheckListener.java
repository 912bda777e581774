/*
 * Narrows CompletionListener to KSPermissionEntity, so permission-check callbacks receive a
 * TaskResult holding that entity in finish.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.export.entity.KSPermissionEntity;

public interface OnPermissionCheckListener extends CompletionListener<KSPermissionEntity> {
    @Override
    void finish(TaskResult<KSPermissionEntity> event);
}
