/*
 * Callback contract whose single finish method receives a TaskResult carrying a KSAdEntity,
 * re-declared from CompletionListener.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.export.entity.KSAdEntity;

public interface OnAdOpenListener extends CompletionListener<KSAdEntity> {
    @Override
    void finish(TaskResult<KSAdEntity> result);
}
