/*
 * Instance entry point that hands each task, request and callback to the static TaskExecutor. It
 * adds no state or checks of its own.
 */
package com.talvirio.sdk.dispatch;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.entity.KSBaseEntity;

public class TaskDispatcher {

    public <T extends KSBaseEntity, V extends KSBaseEntity> void execute(NetworkTask<T, V> task, T requestEntity, ResponseCallback<V> callback) {

        TaskExecutor.execute(task, requestEntity, callback);


    }
}
