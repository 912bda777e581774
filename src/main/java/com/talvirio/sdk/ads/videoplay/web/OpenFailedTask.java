/*
 * Delivers an ad-open failure to the activity's openListener on the UI thread, reaching the
 * activity through the adapter and its click listener; with no listener set it does nothing.
 */
package com.talvirio.sdk.ads.videoplay.web;

class OpenFailedTask implements Runnable {
    final OpenListenerAdapter adListener;
    final int code;
    final String message;

    OpenFailedTask(OpenListenerAdapter adListener, int code, String message) {
        this.adListener = adListener;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (adListener.clickHandler.activity.openListener != null) {
            adListener.clickHandler.activity.openListener.openFailed(code, message);
        }
    }
}
