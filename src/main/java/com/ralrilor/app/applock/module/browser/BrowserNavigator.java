/*
 * Receives WebView chrome events and passes them on: load progress and page titles go to the
 * WebViewCallback, and full-screen custom views such as video are swapped into the supplied
 * container while the WebView is hidden. onShowCustomView and onHideCustomView share customView
 * and customViewCallback, so a hide only undoes a show that was actually attached to the
 * container. A second show while one is active is released at once. The last icon received, and
 * the page URL at that moment, are kept in the public url and favicon fields for callers to read.
 * An optional FullscreenListener is told of every show and hide, whether or not the container took
 * the view, and the remaining overrides defer to WebChromeClient's defaults.
 */
package com.ralrilor.app.applock.module.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralrilor.app.applock.module.browser.callback.WebViewCallback;

public class BrowserNavigator extends WebChromeClient {
    /**
     * Updated only by onReceivedIcon, and stays empty until the first icon arrives.
     */
    public String url = "";
    public Bitmap favicon = null;
    /**
     * Set only when a view was added to the container, and cleared when it is removed. It gates
     * both the rejection of a second show and the whole hide path.
     */
    private View customView;
    private FrameLayout container;
    private CustomViewCallback customViewCallback;
    /**
     * Last progress value forwarded. It starts at 0, so an initial report of 0 is not forwarded.
     */
    private int progress = 0;
    private WebView webView;
    private WebViewCallback pageListener;
    private FullscreenListener fullscreenListener;

    public BrowserNavigator(WebView webView, WebViewCallback listener, FrameLayout container) {
        this.webView = webView;
        this.pageListener = listener;
        this.container = container;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        super.onShowCustomView(view, callback);
        if(this.webView != null)
        {
            // The WebView is made invisible on every show, including the rejected and no-container
            // cases. Only onHideCustomView with an attached view makes it visible again.
            this.webView.setVisibility(View.INVISIBLE);
        }
        if(this.customView != null)
        {
            // a custom view is already shown: release the new one right away
            callback.onCustomViewHidden();
        }
        else
        {
            // Without a container the view is neither shown nor stored, so a later hide does
            // nothing but notify the fullscreen listener.
            if(this.container != null)
            {
                this.container.addView(view);
                this.customView = view;
                customViewCallback = callback;
                this.container.setVisibility(View.VISIBLE);
            }
        }
        // Called for every show, even when the view was rejected above, so the listener may
        // receive a view the container did not keep.
        if (fullscreenListener != null) {
            fullscreenListener.onShowFullscreen(view, callback);
        }
    }

    @Override
    public void onHideCustomView()
    {
        super.onHideCustomView();
        // Only a view attached by onShowCustomView is undone. A hide with nothing attached just
        // notifies the listener.
        if(customView != null)
        {
            if(this.container != null)
            {
                this.container.setVisibility(View.GONE);
                this.container.removeView(customView);
                this.customView = null;
            }
            if(this.webView != null)
            {
                this.webView.setVisibility(View.VISIBLE);
            }
            if(customViewCallback != null)
            {
                // Tells WebView the custom view is gone. The stored callback is kept, not cleared.
                customViewCallback.onCustomViewHidden();
            }
        }

        if (fullscreenListener != null) {
            fullscreenListener.onHideFullscreen();
        }
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public Bitmap getDefaultVideoPoster()
    {
        return super.getDefaultVideoPoster();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        // Duplicate reports are dropped: for example, 40, 40, 70 forwards only 40 and 70. The
        // stored value updates even when no listener is set.
        if(this.progress != newProgress)
        {
            if(this.pageListener != null) {
                this.pageListener.onProgressChanged(newProgress);
            }
            this.progress = newProgress;
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view,title);
        if(this.pageListener != null) {
            // The page title is delivered through the callback's onPageStarted method.
            this.pageListener.onPageStarted(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (null != view) {
            // The URL is read from the WebView when the icon arrives, so url and favicon refer to
            // the same moment. A null view leaves url as it was, while favicon still updates.
            url = view.getUrl();
        }
        favicon = icon;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult)
    {
        return super.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaulText,
                              JsPromptResult jsPromptResult)
    {
        return super.onJsPrompt(webView, url, message, defaulText, jsPromptResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult)
    {
        return super.onJsConfirm(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult)
    {
        return super.onJsBeforeUnload(webView, url, message, jsResult);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams)
    {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public interface FullscreenListener {
        void onShowFullscreen(View view, CustomViewCallback callback);

        void onHideFullscreen();
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }
}
