/*
 * Android context for mediation action logging. Its constructor creates one
 * MediationActionLogManager bound to it, and each mediationActionLog call passes the entity and
 * action code to that manager along with a new MediationLogCallback.
 */
package com.talvirio.sdk.log.mediationlog;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;

public class MediationActionLogContext extends BaseContext {

    private MediationActionLogManager manager = null;

    public MediationActionLogContext(BaseContext parent, Context context) {
        super(parent, context);
        manager = new MediationActionLogManager(this);
    }


    public void mediationActionLog(SDKMediationActionLogRequestEntity requestEntity, int actionType) {
        manager.log(requestEntity, actionType, new MediationLogCallback(this));
    }
}
