/*
 * Serves as a WebView base that wraps navigation, loading, reload, window attach and detach, and
 * visibility changes in try/catch blocks that discard any exception. When one of those calls
 * fails, the caller sees nothing. At construction it removes three JavaScript interface names,
 * once. JavaScript stays at the WebView default until setWebChromeClient is called, which switches
 * it on before installing the client.
 */
package com.ralrilor.app.applock.module.browser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView that swallows exceptions thrown by the underlying WebView calls.
 */
public class SafeWebView extends WebView {

    /**
     * Guards removeJsInterfaces so the removal runs at most once per instance.
     */
    private boolean jsInterfacesRemoved;

    public SafeWebView(Context context) {
        this(context, null);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //移除javascript 的 接口
        removeJsInterfaces();
    }


    /**
     * Enabling JavaScript is tied to setting a chrome client; a failure while enabling it is
     * ignored, and the client is still installed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        try {
            //可以设置mWebView启用Javascript解析,这是最基本的设置

            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            // nothing
        }
        super.setWebChromeClient(client);
    }

    //去掉一些js接口方便安全
    private void removeJsInterfaces() {
        if (!jsInterfacesRemoved) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessbility");
            this.removeJavascriptInterface("accessbilityTraversal");
            jsInterfacesRemoved = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Detach and attach are wrapped so an exception from the underlying WebView does not
            // escape into the view hierarchy's dispatch.
            super.onDetachedFromWindow();
        } catch (Exception e) {
            // nothing
        }

    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            // nothing
        }
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void goBack() {
        try {
            super.goBack();
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public void goForward() {
        try {
            super.goForward();
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        try {
            super.goBackOrForward(steps);
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (Exception e) {
            //nothing
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        try {
            super.onVisibilityChanged(changedView, visibility);
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public void reload() {
        try {
            super.reload();
        } catch (Exception e) {
            // nothing
        }
    }
}
