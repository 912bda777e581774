/*
 * Context that owns one SAProxyManager and turns each track call into a log request with a fresh
 * SAProxyCallback.
 */
package com.talvirio.sdk.salog;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.SDKSALogRequestEntity;

public class SAProxyContext extends BaseContext {
    /**
     * Field initializers run after the super constructor, so the manager already exists by the
     * time track can be called.
     */
    SAProxyManager saProxyManager = new SAProxyManager(this);

    public SAProxyContext(BaseContext baseContext, Context context) {
        super(baseContext, context);
    }

    public void track(SDKSALogRequestEntity sdkSALogRequestEntity) {
        saProxyManager.sendLog(sdkSALogRequestEntity,new SAProxyCallback(this));
    }
}
