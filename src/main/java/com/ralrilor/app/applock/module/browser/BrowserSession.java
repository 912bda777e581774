/*
 * Handles WebView navigation for the in-app browser: it routes URL loads by scheme, reports
 * finished loads to a WebViewCallback, and asks the user through a dialog whether to continue past
 * SSL errors. The dialog is built once on the first error and reused afterwards. Its buttons act
 * on the handler from the most recent error, which is held in sslHandler. Web URLs are left for
 * the WebView to load, URLs that UrlUtils treats as special schemes are handed out through an
 * ACTION_VIEW intent, and any other URL is swallowed. dismissDialog closes the dialog if it is
 * still showing.
 */
package com.ralrilor.app.applock.module.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.common.utils.UrlUtils;
import com.ralrilor.app.applock.module.browser.callback.WebViewCallback;

public class BrowserSession extends WebViewClient {

    public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.5; ja-jp; GDDJ-09 Build/CDB56) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1 ";
    private final Activity activity;
    private WebViewCallback listener;
    private Dialog sslDialog;
    private SslErrorHandler sslHandler;
    private String userAgent = USER_AGENT;

    public BrowserSession(Activity activity, WebViewCallback listener, String userAgent) {
        this.activity = activity;
        this.listener = listener;
        // A null or empty argument keeps the built-in USER_AGENT value.
        if (!TextUtils.isEmpty(userAgent)) {
            this.userAgent = userAgent;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (listener != null) {
            // Each finished page triggers onRefresh on the callback.
            listener.onRefresh();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (activity != null) {
            // Overwritten on each error. The dialog's lambdas read this field at click time, so
            // they act on the latest handler rather than the one current when the dialog was
            // built.
            this.sslHandler = handler;
            if (sslDialog == null) {
                // Built only once, on the first error, with continue and cancel buttons. Later
                // errors only re-show it, after the activity is checked to be alive.
                this.sslDialog = DialogUtils.showUsagePermissionDialog(
                        this.activity,
                        activity.getString(R.string.tip),
                        0,
                        activity.getString(R.string.ssl_error_desc),
                        null,
                        activity.getString(R.string.continue_),
                        activity.getString(R.string.btn_cancel),
                        v -> proceedSslError(sslHandler, v),
                        v -> cancelSslError(sslHandler, v),
                        false
                );
            }
            //dialog防护
            if (!activity.isFinishing() && !activity.isDestroyed() && !sslDialog.isShowing())
                sslDialog.show();
        }
    }

    /**
     * Cancels the load that hit the certificate error.
     */
    private static void cancelSslError(SslErrorHandler handler, View v) {
        handler.cancel();
    }

    /**
     * Continues the load despite the certificate error.
     */
    private static void proceedSslError(SslErrorHandler handler, View v) {
        handler.proceed();
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Null or empty URLs fall through to the WebView's default handling.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Web URLs load in place. The callback is told through its onPageFinished method before
        // the WebView starts loading.
        if (UrlUtils.isWebUrl(url)) {
            if (listener != null) {
                listener.onPageFinished(view, url);
            }

            return false;
        }
        // Special schemes go to an external handler. If no activity resolves the intent or
        // starting it throws, returning false lets the WebView try the URL itself.
        if (UrlUtils.isSpecialScheme(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (Exception ignored) {

            }
            return false;
        }
        // Any other scheme is consumed, so the WebView does not try to load it.
        return true;
    }


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
    }

    @Override
    @RequiresApi(api = 21)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return super.shouldInterceptRequest(webView, url);
    }

    /**
     * Closes the SSL dialog only if it is showing, and ignores any exception thrown while
     * dismissing.
     */
    public void dismissDialog() {
        try {
            if (sslDialog != null && sslDialog.isShowing()) {
                sslDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }
}
