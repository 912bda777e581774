/*
 * Receives the outcome of a popular-game request and passes it to the listener as a list of
 * NativeAd, or as null. Both paths log under the context's tag. onSuccess digs the recommended
 * list out of the nested response and leaves the conversion to the owning context.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import com.talvirio.sdk.ads.listener.PopularGameRequestListener;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.PopularGameEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;

import java.util.List;

class PopularGameRequestCallback implements ResponseCallback<PopularGameResponseEntity> {

    final PopularGameContext context;
    final PopularGameRequestListener listener;

    PopularGameRequestCallback(PopularGameContext context, PopularGameRequestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(ResponseWrapper<PopularGameResponseEntity> responseWrapper) {
        AdLogger.log("PopularGameContext", "failed");

        // A null listener is allowed, and the outcome is then only logged.
        if (listener != null) {
            listener.onRequestFinish(null);
        }
    }

    @Override
    public void onSuccess(ResponseWrapper<PopularGameResponseEntity> responseWrapper) {
        AdLogger.log("PopularGameContext", "success");

        PopularGameResponseEntity entity = responseWrapper.getData();

        List<PopularGameEntity> listEntitys = null;

        // Any missing level of the nested response leaves listEntitys null.
        // parsePopularGameToNative then returns null, which is the same value a failure delivers.
        if (entity != null && entity.getData() != null && entity.getData().getList() != null
                && entity.getData().getList().getRecommendedPopularGame() != null) {
            listEntitys = entity.getData().getList().getRecommendedPopularGame();
        }

        if (listener != null) {
            listener.onRequestFinish(context.parsePopularGameToNative(listEntitys));
        }

    }
}
