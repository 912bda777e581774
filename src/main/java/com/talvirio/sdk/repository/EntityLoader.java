/*
 * Abstract NetworkTask over entity types that adds only a constructor passing the context and task
 * name on.
 */
package com.talvirio.sdk.repository;

import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSBaseEntity;

public abstract class EntityLoader<T extends KSBaseEntity,V extends KSBaseEntity> extends NetworkTask<T, V> {
    public EntityLoader(BaseContext context, String taskName) {
        super(context, taskName);
    }
}
