/*
 * Narrows CompletionListener to KSAdEntity, so install callbacks receive a TaskResult holding the
 * ad entity in finish.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.export.entity.KSAdEntity;

public interface OnAdInstallListener extends CompletionListener<KSAdEntity> {
    @Override
    void finish(TaskResult<KSAdEntity> event);
}
