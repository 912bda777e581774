/*
 * Task runner bound to SAProxyContext; sendLog builds a new SALogRequest for each log, so no
 * request object is shared between events, and passes it to the inherited execute with the entity
 * and callback.
 */
package com.talvirio.sdk.salog;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.base.ContextTask;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.entity.SDKSALogRequestEntity;

public class SAProxyManager extends ContextTask<SAProxyContext> {
    public SAProxyManager(SAProxyContext context) {
        super(context);
    }


    public void sendLog(SDKSALogRequestEntity sdkSALogRequestEntity, ResponseCallback<SDKResponseEntity> callback ) {
        execute(SALogRequest.create(context),sdkSALogRequestEntity,callback);
    }
}
