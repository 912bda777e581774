/*
 * Runs on the UI thread and tells the activity's openListener that the ad opened; it is skipped
 * when no listener is set.
 */
package com.talvirio.sdk.ads.videoplay.web;

class OpenSuccessTask implements Runnable {
    final OpenListenerAdapter adListener;

    OpenSuccessTask(OpenListenerAdapter adListener) {
        this.adListener = adListener;
    }

    @Override
    public void run() {
        if (adListener.clickHandler.activity.openListener != null) {
            adListener.clickHandler.activity.openListener.openSuccess();
        }
    }
}
