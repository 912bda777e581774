/*
 * Holds a typed context for a subclass and sends network tasks through a TaskDispatcher that each
 * instance creates for itself. The task, request and callback pass through unchanged, so results
 * come back only through the callback.
 */
package com.talvirio.sdk.base;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.dispatch.TaskDispatcher;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.entity.KSBaseEntity;

public abstract class ContextTask<T extends BaseContext> {
    protected T context;
    protected TaskDispatcher runner;

    public ContextTask(T context) {
        this.context = context;
        runner = new TaskDispatcher();
    }

    public TaskDispatcher getRunner() {
        return runner;
    }

    /**
     * The method's own type parameter T hides the class's T here: it means the request entity
     * type, not the context type.
     */
    protected <T extends KSBaseEntity, V extends KSBaseEntity> void execute(NetworkTask<T, V> task, T request, ResponseCallback<V> callback) {
        getRunner().execute(task, request, callback);
    }

}
