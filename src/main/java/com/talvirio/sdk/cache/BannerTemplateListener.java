/*
 * Passes template click, error and impression events for one placement to the OnNativeShowListener
 * that the default context holds for that placement when the event arrives, and logs each one. The
 * default context has to be set before any event comes in, because it is used without a null
 * check.
 */
package com.talvirio.sdk.cache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.proxy.ContextProxy;

class BannerTemplateListener implements OnNativeShowListener {
    final BannerCacheExecutor owner;
    final String placementId;

    BannerTemplateListener(BannerCacheExecutor owner, String placementId) {
        this.owner = owner;
        this.placementId = placementId;
    }

    @Override
    public void onTemplateClick() {
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        OnNativeShowListener showListener = context.getTemplateNativeListener(placementId);
        if (showListener != null)
            showListener.onTemplateClick();
        AdLogger.debug("BannerCacheExecutor", "onTemplateClick");
    }

    @Override
    public void onTemplateError(int code, String msg) {
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        OnNativeShowListener showListener = context.getTemplateNativeListener(placementId);
        if (showListener != null)
            showListener.onTemplateError(code, msg);
        AdLogger.debug("BannerCacheExecutor", "onTemplateError");
    }

    @Override
    public void onTemplateImpression() {
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        OnNativeShowListener showListener = context.getTemplateNativeListener(placementId);
        if (showListener != null)
            showListener.onTemplateImpression();
        AdLogger.debug("BannerCacheExecutor", "onTemplateImpression --- listener : " + showListener);
    }
}
