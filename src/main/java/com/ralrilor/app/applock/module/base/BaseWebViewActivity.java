package com.ralrilor.app.applock.module.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.module.webview.ProgressWebView;

/**
 * A titled screen around one ProgressWebView: the subclass names its layout and finds the web
 * view; page events reach it through a PageResultListener.
 */
public abstract class BaseWebViewActivity extends BaseTitleActivity {

    /**
     * Set in setupData from createWebView; null before that.
     */
    protected ProgressWebView webView;
    /**
     * When set, back runs the page's own script instead of going back.
     */
    protected boolean forceReload = false;

    public interface PageResultListener {
        void onPageFinished();

        void onReceivedTitle();
    }

    public abstract int getLayoutResId(Bundle savedInstanceState);

    protected abstract ProgressWebView createWebView();

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // Forwards to getLayoutResId, so subclasses only implement that method.
        return getLayoutResId(savedInstanceState);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        webView = createWebView();
    }

    /**
     * A tool bar of the page layout (id toolbar below the title bar); the title bar stays.
     */
    public void setToolbarVisible(boolean visible) {
        // Searches only inside base_content, so the title bar's own views are never matched.
        View toolbar = findViewById(R.id.base_content).findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public String getPageTitle() {
        // Null while the web view or its inner WebView does not exist.
        return webView == null || webView.getWebView() == null ? null : webView.getWebView().getTitle();
    }

    protected void bindWebViewClient(ProgressWebView progressWebView, final PageResultListener listener) {
        // Replaces any client set earlier. The listener must not be null, since both callbacks
        // call it unchecked.
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Each history update is the cue to read the title again.
                listener.onReceivedTitle();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinished();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own destroy.
        if (webView != null) {
            webView.destroyWebView();
        }
        super.onDestroy();
    }
}
