/*
 * Runnable that NativeClickOpenListener.openFailed posts to the main looper. It hands the
 * open-failure code and message to the click listener's show listener, and delivers nothing when
 * no show listener was given.
 */
package com.talvirio.sdk.ads.nativead;

class TemplateErrorTask implements Runnable {

    final int errorCode;
    final String message;

    final NativeClickOpenListener outer;

    TemplateErrorTask(NativeClickOpenListener outer, int code, String message) {
        this.outer = outer;
        this.errorCode = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (outer.clickListener.showListener != null) {
            outer.clickListener.showListener.onTemplateError(errorCode, message);
        }
    }
}
