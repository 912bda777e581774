/*
 * Receives the outcome of opening a clicked native ad's link from AdClickHandler. A failure is
 * forwarded to the show listener on the main thread through TemplateErrorTask; a success is only
 * logged.
 */
package com.talvirio.sdk.ads.nativead;

import android.os.Handler;

import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.core.util.AdLogger;

class NativeClickOpenListener implements OnAdClickOpenListener {

    final NativeAdClickListener clickListener;

    NativeClickOpenListener(NativeAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void openFailed(int code, String message) {
        //在ui线程异步执行
        new Handler(clickListener.context.getMainLooper()).post(new TemplateErrorTask(this, code, message));
        AdLogger.debug("NativeClickListener", "openUrl failed");
    }

    @Override
    public void openSuccess() {
        AdLogger.debug("NativeClickListener", "openUrl success");

    }
}
