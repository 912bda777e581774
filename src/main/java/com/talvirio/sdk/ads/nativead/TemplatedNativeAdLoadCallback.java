/*
 * Response callback for template native loads. On success it parses the response through
 * NativeContext and stamps each ad with the source names, the caller's original template type and
 * a creation time. It then logs a success request event for each ad and passes the list to the
 * listener. Unlike NativeAdLoadCallback, it reports a null parse result as a failure with code 1.
 */
package com.talvirio.sdk.ads.nativead;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.salog.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

class TemplatedNativeAdLoadCallback implements ResponseCallback<SDKNativeAdResponseEntity> {

    final OnNativeAdListener listener;

    /**
     * The type the caller asked for, before NativeContext mapped it for the request; for example,
     * 5 is sent to the server as 2 but stored here as 5.
     */
    final int templateType;

    final NativeContext nativeContext;

    TemplatedNativeAdLoadCallback(NativeContext nativeContext, int templateType, OnNativeAdListener listener) {
        this.nativeContext = nativeContext;
        this.templateType = templateType;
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
        List<NativeAd> result = nativeContext.parseNatives2LocalsAndLoad(data);
        // Holds the same objects as result, in the same order. A response with no ads yields an
        // empty list that is still delivered as a success.
        List<NativeAd> resultTemplate = new ArrayList<>();
        if (null != result) {
            for (NativeAd ad : result) {
                ad.setNetworkSourceName("Noxmobi");
                ad.setSourceType("Noxmobi");
                ad.setTemplateType(templateType);
                // Read separately for each ad, so ads in one response can carry slightly different
                // epoch-millisecond times.
                ad.setCreateTime(System.currentTimeMillis());
                resultTemplate.add(ad);
                AdEventReporter.getInstance().trackAdRequest(ad.getPlacementId(), "success");
            }
            if (null != listener) {
                listener.onNativeAdLoadSuccess(resultTemplate);
            }
        } else {
            // A null response entity or ad list ends up here, reported in the same shape as
            // onFailure: code 1 and the wrapper's message.
            NoxEvent noxEvent = new NoxEvent();
            noxEvent.setCode(1);
            noxEvent.setMessage(wrapper.getMessage());
            if (null != listener) {
                listener.onNativeAdLoadFailed(noxEvent);
            }
        }
    }
}
