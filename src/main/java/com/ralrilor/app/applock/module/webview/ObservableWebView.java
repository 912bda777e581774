package com.ralrilor.app.applock.module.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Map;

/**
 * 深度加固，webView 加载本地url js设置成false
 *
 */

public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url) {
        // This change is never reversed here, so JavaScript stays off for later non-file loads
        // until a caller turns it back on, for example through
        // ProgressWebView.setJavaScriptEnabled.
        if (url.startsWith("file://"))
            getSettings().setJavaScriptEnabled(false);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url.startsWith("file://"))
            getSettings().setJavaScriptEnabled(false);
        super.loadUrl(url, additionalHttpHeaders);
    }

}
