/*
 * Runs each popular-game request by creating a fresh PopularGameTask for the owning context and
 * handing it, with the request and callback, to the inherited execute.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import com.talvirio.sdk.base.ContextTask;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.entity.PopularGameRequestEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;

public class PopularGameManager extends ContextTask<PopularGameContext> {
    public PopularGameManager(PopularGameContext context) {
        super(context);
    }

    public void requestPopularGames(PopularGameRequestEntity entity, ResponseCallback<PopularGameResponseEntity> callback) {
        final PopularGameTask task = PopularGameTask.create(context);
        execute(task, entity, callback);
    }
}
