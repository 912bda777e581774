/*
 * Response callback for native loads that have no template type. On success it converts the
 * response through NativeContext, logs a success request event for each parsed ad and passes the
 * list to the listener. On failure it wraps the response message in a NoxEvent with code 1.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.salog.AdEventReporter;

import java.util.List;

class NativeAdLoadCallback implements ResponseCallback<SDKNativeAdResponseEntity> {

    final OnNativeAdListener listener;

    final NativeContext nativeContext;

    NativeAdLoadCallback(NativeContext nativeContext, OnNativeAdListener listener) {
        this.nativeContext = nativeContext;
        this.listener = listener;
    }

    @Override
    public void onFailure(ResponseWrapper<SDKNativeAdResponseEntity> responseWrapper) {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(1);
        noxEvent.setMessage(responseWrapper.getMessage());
        if (null != listener) {
            listener.onNativeAdLoadFailed(noxEvent);
        }
    }

    @Override
    public void onSuccess(ResponseWrapper<SDKNativeAdResponseEntity> wrapper) {
        SDKNativeAdResponseEntity data = wrapper.getData();
        // Null when the response data or its ad list is null. The listener then receives null as a
        // success, unlike TemplatedNativeAdLoadCallback, which reports that case as a failure.
        List<NativeAd> result = nativeContext.parseNatives2LocalsAndLoad(data);
        if (null != result) {
            for (NoxAd ad : result) {
                AdEventReporter.getInstance().trackAdRequest(ad.getPlacementId(), "success");
            }
        }
        if (null != listener) {
            listener.onNativeAdLoadSuccess(result);
        }
    }
}
