package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.core.callback.CallbackResult;
import com.talvirio.sdk.core.callback.ResultCallback;
import com.talvirio.sdk.entity.SSPConfigurationEntity;

/**
 * Callback for SDK initialisation, carrying the SSP configuration entity that was obtained.
 */
public interface OnInitListener extends ResultCallback<SSPConfigurationEntity> {
    @Override
    void finish(CallbackResult<SSPConfigurationEntity> result);
}
