/*
 * Forwards native template click, error and impression events for one placement to the
 * OnNativeShowListener that MainContext holds for that placement, logging each event with the
 * native flag. It implements the same interface it forwards to, so it can stand in as the
 * template's listener while the real one is looked up at event time. A listener registered or
 * replaced after this callback was created still receives later events.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.log.Logger;

class NativeTemplateCallback implements OnNativeShowListener {
    final AdRequestExecutor2 owner;
    final String placementId;
    final int nativeFlag;

    NativeTemplateCallback(AdRequestExecutor2 owner, String placementId, int nativeFlag) {
        this.owner = owner;
        this.placementId = placementId;
        this.nativeFlag = nativeFlag;
    }

    @Override
    public void onTemplateClick() {
        Logger.log("[AdRequestExecutor]work for pid:" + placementId + ",native click,nativeFlag:" + nativeFlag);
        // Each event looks the listener up afresh; when none is registered the event is only
        // logged.
        OnNativeShowListener listener = ((MainContext) ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
        if (listener != null) {
            listener.onTemplateClick();
        }
        AdLogger.log("[AdRequestExecutor]", "onTemplateClick");
    }

    @Override
    public void onTemplateError(int errCode, String errMsg) {
        Logger.log("[AdRequestExecutor]work for pid:" + placementId + ",native error,code:" + errCode + ",message:" + errMsg + ",nativeFlag:" + nativeFlag);
        OnNativeShowListener listener = ((MainContext) ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
        if (listener != null) {
            listener.onTemplateError(errCode, errMsg);
        }
        AdLogger.log("[AdRequestExecutor]", "onTemplateError");
    }

    @Override
    public void onTemplateImpression() {
        Logger.log("[AdRequestExecutor]work for pid:" + placementId + ",native impression,nativeFlag:" + nativeFlag);
        OnNativeShowListener listener = ((MainContext) ContextProxy.getDefaultContext()).getTemplateNativeListener(placementId);
        if (listener != null) {
            listener.onTemplateImpression();
        }
        AdLogger.log("[AdRequestExecutor]", "onTemplateImpression --- listener : " + listener);
    }
}
