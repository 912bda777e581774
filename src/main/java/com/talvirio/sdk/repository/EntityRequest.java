/*
 * Abstract NetworkTask over entity types that also keeps a string tag set through setTag2.
 */
package com.talvirio.sdk.repository;

import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.KSBaseEntity;

public abstract class EntityRequest<T extends KSBaseEntity,V extends KSBaseEntity> extends NetworkTask<T, V> {

    private String tag;

    public EntityRequest(BaseContext context, String taskName) {
        super(context, taskName);
    }

    public void setTag2(String tag) {
        this.tag = tag;
    }
}
