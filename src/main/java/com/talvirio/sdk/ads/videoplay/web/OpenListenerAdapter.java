/*
 * Receives the click handler's open result, which may arrive on any thread, and reposts it to the
 * activity's UI thread as OpenSuccessTask or OpenFailedTask; runOnUiThread runs it at once when
 * already on that thread.
 */
package com.talvirio.sdk.ads.videoplay.web;

import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;

class OpenListenerAdapter implements OnAdClickOpenListener {
    final BannerClickListener clickHandler;

    OpenListenerAdapter(BannerClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void openSuccess() {
        clickHandler.activity.runOnUiThread(new OpenSuccessTask(this));
    }

    @Override
    public void openFailed(int errorCode, String reason) {
        clickHandler.activity.runOnUiThread(new OpenFailedTask(this, errorCode, reason));
    }
}
