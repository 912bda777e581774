/*
 * Same finish(TaskResult<KSAdEntity>) signature as OnAdOpenListener, kept as a separate type for
 * rewarded initialization callbacks.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.export.entity.KSAdEntity;

public interface OnRewardedInitListener extends CompletionListener<KSAdEntity> {
    @Override
    void finish(TaskResult<KSAdEntity> result);
}
