package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.core.callback.CallbackResult;
import com.talvirio.sdk.core.callback.ResultCallback;
import com.talvirio.sdk.entity.KSAdEntity;

/**
 * Callback for an open-ads result, delivering a KSAdEntity through the shared ResultCallback
 * contract.
 */
public interface OnAdOpenListener extends ResultCallback<KSAdEntity> {
    @Override
    void finish(CallbackResult<KSAdEntity> result);
}
