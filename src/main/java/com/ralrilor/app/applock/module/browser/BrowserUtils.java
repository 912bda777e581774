package com.ralrilor.app.applock.module.browser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralrilor.app.applock.module.browser.callback.WebViewCallback;
import com.ralrilor.app.applock.module.browser.widget.SafeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Address-bar and web view helpers of the safe browser: URL or search, share, web view setup,
 * clearing and release.
 */
public class BrowserUtils {

    public static final String SEARCH_URL = "https://www.google.com/search?q=";

    /**
     * Set by the browser before it is destroyed: false when the clear mode is on.
     */
    public static boolean keepBrowsingData = true;

    /**
     * Null, empty, or text that does not fully match the platform web-URL pattern after trimming
     * is invalid; surrounding spaces alone never make a URL invalid.
     */
    public static boolean isInvalidUrl(String url) {
        return TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /**
     * Text that is not a web address is a search keyword.
     */
    public static boolean isSearchKeyword(String text) {
        // Empty text also counts as an invalid URL, so this emptiness check is what keeps it from
        // turning into a search.
        return !TextUtils.isEmpty(text) && isInvalidUrl(text);
    }

    public static String toSearchUrl(String keyword) {
        try {
            // The keyword must not be null. URLEncoder turns spaces into plus signs: "cats & dogs"
            // becomes "cats+%26+dogs".
            return SEARCH_URL + URLEncoder.encode(keyword.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return SEARCH_URL + keyword.trim();
        }
    }

    public static void shareUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Attaches the page client and the chrome client that report to the callback; a browser
     * activity keeps the page client as its session.
     */
    public static void setupWebView(SafeWebView webView, WebViewCallback callback) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // A callback that is not an Activity gets a session without an activity and a navigator
        // without a content frame.
        Activity activity = callback instanceof Activity ? (Activity) callback : null;
        BrowserSession session = new BrowserSession(activity, callback, null);
        webView.setWebViewClient(session);
        FrameLayout container = activity == null ? null : (FrameLayout) activity.findViewById(android.R.id.content);
        webView.setWebChromeClient(new BrowserNavigator(webView, callback, container));
        if (callback instanceof SafeBrowserActivity) {
            ((SafeBrowserActivity) callback).session = session;
        }
    }

    public static void clearWebData(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
        }
        // WebStorage and CookieManager are app-wide, so they are cleared even when no web view is
        // given; the null callback means the cookie removal is not awaited.
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // destroy comes last: the view is stopped and detached first, and must not be used after
        // destroy.
        webView.stopLoading();
        if (webView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
