/*
 * Turns each log call into a fresh MediationActionLogRequest whose URL carries the action code. It
 * runs that request through the inherited execute, with the entity as the body and the caller's
 * callback receiving the outcome.
 */
package com.talvirio.sdk.log.mediationlog;

import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.base.ContextTask;

public class MediationActionLogManager extends ContextTask<MediationActionLogContext> {

    public MediationActionLogManager(MediationActionLogContext context) {
        super(context);
    }


    public void log(SDKMediationActionLogRequestEntity sdkMediationActionLogRequestEntity, int actionType, ResponseCallback<SDKResponseEntity> callback) {

        execute(MediationActionLogRequest.create(context, actionType), sdkMediationActionLogRequestEntity, callback);
    }
}
