/*
 * Receives download requests from the WebView and only logs their URL, user agent, disposition,
 * MIME type and length; nothing is downloaded, so such a link produces no visible result.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.webkit.DownloadListener;

import com.talvirio.sdk.core.util.AdLogger;

class WebDownloadListener implements DownloadListener {
    final VideoWebController controller;

    WebDownloadListener(VideoWebController controller) {
        this.controller = controller;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AdLogger.log("NoxWebViewController", "createWeb=====>url:" + url +
                "-----userAgent:" + userAgent +
                "-----contentDisposition:" + contentDisposition +
                "----mimetype:" + mimetype +
                "----contentLength:" + contentLength);
    }
}
