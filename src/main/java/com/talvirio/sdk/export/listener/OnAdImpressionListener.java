/*
 * Narrows CompletionListener to KSAdEntity, so impression callbacks receive a TaskResult holding
 * the ad entity in finish.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.export.entity.KSAdEntity;

public interface OnAdImpressionListener extends CompletionListener<KSAdEntity> {
    @Override
    void finish(TaskResult<KSAdEntity> event);
}
