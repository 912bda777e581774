package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.core.callback.CallbackResult;
import com.talvirio.sdk.core.callback.ResultCallback;
import com.talvirio.sdk.entity.KSAdEntity;

/**
 * Callback for rewarded initialisation, delivering a KSAdEntity through ResultCallback.
 */
public interface OnRewardedInitListener extends ResultCallback<KSAdEntity> {
    @Override
    void finish(CallbackResult<KSAdEntity> result);
}
