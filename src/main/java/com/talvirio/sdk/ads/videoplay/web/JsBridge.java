/*
 * Methods that the page's script can call once this object is registered on the WebView; each logs
 * its name and forwards to the controller singleton. WebView invokes them on its own background
 * thread, not the UI thread, so the controller calls must handle that.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.webkit.JavascriptInterface;

import com.talvirio.sdk.core.util.AdLogger;

public class JsBridge {

    @JavascriptInterface
    public void adOpenUrl(String content) {
        AdLogger.log("JSInterface", "adOpenUrl");
        VideoWebController.getInstance().onAdClick(content);
    }

    @JavascriptInterface
    public void adClose(String content) {
        AdLogger.log("JSInterface", "adClose");
        VideoWebController.getInstance().closeAdContainer();
    }

    @JavascriptInterface
    public void adEventReport(String content) {
        AdLogger.log("JSInterface", "adEventReport");
        VideoWebController.getInstance().reportEvent(content);
    }

    /**
     * The content string is the page's play result, passed on unchanged; onVideoPlayStart below
     * clears the previous one.
     */
    @JavascriptInterface
    public void onVideoPlayDone(String content) {
        AdLogger.log("JSInterface", "onVideoPlayDone");
        VideoWebController.getInstance().handlePlayResult(content);
    }

    @JavascriptInterface
    public void onVideoPlayStart() {
        AdLogger.log("JSInterface", "onVideoPlayStart");
        VideoWebController.getInstance().resetPlayResult();
    }

    /**
     * As in adClose, the content argument is not used.
     */
    @JavascriptInterface
    public void adSkip(String content) {
        AdLogger.log("JSInterface", "adSkip");
        VideoWebController.getInstance().skipAd();
    }

    /**
     * The page asks for its configuration here, and the controller answers by sending it back.
     */
    @JavascriptInterface
    public void getConfig(String content) {
        AdLogger.log("JSInterface", "getConfig");
        VideoWebController.getInstance().sendConfig(content);
    }

    @JavascriptInterface
    public void saveFile(String url) {
        AdLogger.log("JSInterface", "saveFile");
        VideoWebController.getInstance().saveFile(url);
    }
}
