/*
 * Forwards native template events for one placement from the adapter to the app. Each event is
 * logged, then the OnNativeShowListener registered on the default MainContext for task.placementId
 * is looked up at that moment and given the same call. With no context or no listener, the event
 * is dropped after logging.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.log.Logger;

/**
 * Native template state callback
 */
class NativeTemplateStateListener implements OnNativeShowListener {
    final NativeLoadTask task;

    NativeTemplateStateListener(NativeLoadTask task) {
        this.task = task;
    }

    @Override
    public void onTemplateClick() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation native click");
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            return;
        }
        // Looked up on every event rather than stored, so a listener registered or replaced after
        // the load still receives the event.
        OnNativeShowListener showListener = context.getTemplateNativeListener(task.placementId);
        if (showListener != null) {
            showListener.onTemplateClick();
        }
    }

    @Override
    public void onTemplateError(int code, String errorMessage) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation native error,code:" +
                code + ",message:" + errorMessage);
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            return;
        }
        OnNativeShowListener showListener = context.getTemplateNativeListener(task.placementId);
        if (showListener != null) {
            // Code and message pass through unchanged from the adapter.
            showListener.onTemplateError(code, errorMessage);
        }
    }

    @Override
    public void onTemplateImpression() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + task.placementId + ",mediation native impression");
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        if (context == null) {
            return;
        }
        OnNativeShowListener showListener = context.getTemplateNativeListener(task.placementId);
        if (showListener != null) {
            showListener.onTemplateImpression();
        }
    }
}
