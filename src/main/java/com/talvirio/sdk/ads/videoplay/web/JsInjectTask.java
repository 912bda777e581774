/*
 * Runs a prepared script on the controller's WebView; as a Runnable it can be posted to the UI
 * thread, where WebView calls belong.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.os.Build;

import com.talvirio.sdk.core.util.AdLogger;

class JsInjectTask implements Runnable {
    final VideoWebController controller;
    final StringBuilder builder;

    JsInjectTask(VideoWebController controller, StringBuilder builder) {
        this.controller = controller;
        this.builder = builder;
    }

    @Override
    public void run() {
        // From API 19, evaluateJavascript runs the text with no result callback; earlier releases
        // load it as a URL, so there it runs only as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            controller.webView.evaluateJavascript(builder.toString(), null);
            AdLogger.log("NoxWebViewController", "injectMethod--->evaluateJavascript:" + builder.toString());
        } else {
            controller.webView.loadUrl(builder.toString());
            AdLogger.log("NoxWebViewController", "injectMethod--->loadUrl:" + builder.toString());
        }
    }
}
