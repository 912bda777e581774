/*
 * Narrows CompletionListener to SSPConfigurationEntity, so finish receives a TaskResult carrying
 * that configuration entity type.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.entity.SSPConfigurationEntity;

public interface OnInitListener extends CompletionListener<SSPConfigurationEntity> {
    @Override
    void finish(TaskResult<SSPConfigurationEntity> result);
}
