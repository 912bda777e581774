/*
 * Declares page lifecycle callbacks for a WebView: page started and finished with its URL, loading
 * progress, and a refresh request.
 */
package com.ralrilor.app.applock.module.browser.callback;

import android.webkit.WebView;

public interface WebViewCallback {

    void onPageStarted(WebView webView, String url) ;

    void onPageFinished(WebView webView, String url) ;

    void onProgressChanged(int newProgress);

    void onRefresh();
}
