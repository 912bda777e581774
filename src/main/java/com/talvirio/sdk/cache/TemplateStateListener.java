/*
 * Forwards native template click, error and impression events for one placement to the listener
 * that the default MainContext holds for that placement. The listener is looked up at each event,
 * so one set or replaced after the load still receives later events. If none is set, the event is
 * only logged.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.proxy.ContextProxy;

class TemplateStateListener implements OnNativeShowListener {

    final NativeCacheExecutor executor;
    final String placementId;

    TemplateStateListener(NativeCacheExecutor executor, String placementId) {
        this.executor = executor;
        this.placementId = placementId;
    }

    @Override
    public void onTemplateClick() {
        // The default context must be a MainContext, or the cast throws ClassCastException.
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        OnNativeShowListener nativeListener = context.getTemplateNativeListener(placementId);
        if (nativeListener != null)
            nativeListener.onTemplateClick();

        AdLogger.log("NativeCacheExecutor", "onTemplateClick");
    }

    @Override
    public void onTemplateError(int errorCode, String errorMsg) {
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        OnNativeShowListener templateNativeListener = context.getTemplateNativeListener(placementId);
        if (templateNativeListener != null)
            templateNativeListener.onTemplateError(errorCode, errorMsg);

        AdLogger.log("NativeCacheExecutor", "onTemplateError");
    }

    @Override
    public void onTemplateImpression() {
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        OnNativeShowListener templateNativeListener = context.getTemplateNativeListener(placementId);
        if (templateNativeListener != null)
            templateNativeListener.onTemplateImpression();

        // The listener logged here is null when none is set for the placement.
        AdLogger.log("NativeCacheExecutor", "onTemplateImpression --- listener : " + templateNativeListener);
    }
}
