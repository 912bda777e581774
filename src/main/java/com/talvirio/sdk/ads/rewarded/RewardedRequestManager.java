/*
 * Starts rewarded-ad network tasks against the RewardedContext given to the ContextTask base,
 * pairing each task with its request entity and callback through the inherited execute.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.callback.CallbackTask;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.base.ContextTask;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;

public class RewardedRequestManager extends ContextTask<RewardedContext> {

    public RewardedRequestManager(RewardedContext rewardedContext) {
        super(rewardedContext);
    }


    public void loadWithCallback(SDKCallBackRequestEntity entity, ResponseCallback<SDKResponseEntity> responseCallback) {
        // Callback requests use a CallbackTask built from the same context and answer with a plain
        // SDKResponseEntity.
        CallbackTask request = CallbackTask.create(this.context);
        execute(request, entity, responseCallback);
    }

    public void loadVideoAd(final SDKRequestEntity sdkRequestEntity,ResponseCallback<SDKVideoAdResponseEntity> responseCallback){
        VideoAdRequest request = VideoAdRequest.create(this.context);

        // The task is tagged with the placement id before it is executed.
        request.setTag(sdkRequestEntity.getPlacementId());

        execute(request, sdkRequestEntity, responseCallback);

    }


}
