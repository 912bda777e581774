/*
 * Narrows CompletionListener to KSAppEntity, so init callbacks receive a TaskResult holding the
 * app entity in finish.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.entity.KSAppEntity;

public interface OnInitListener extends CompletionListener<KSAppEntity> {
    @Override
    void finish(TaskResult<KSAppEntity> event);
}
