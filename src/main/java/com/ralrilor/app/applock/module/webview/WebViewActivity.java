/*
 * Shows one URL taken from its Intent in the layout's ProgressWebView, with the toolbar hidden;
 * start builds and sends that Intent. setupData reads the extras, sets the title, binds a
 * WebViewClient through the base class's listener and loads the URL. When no title was passed, the
 * page's own title is used. The back key runs a page script when forceReload is set, and otherwise
 * goes back in the web view or leaves fullscreen.
 */
package com.ralrilor.app.applock.module.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.base.BaseWebViewActivity;

public class WebViewActivity extends BaseWebViewActivity {

    public static final String URL_EXTRA = "url";
    public static final String TITLE_EXTRA = "title";

    private String title;
    private String url;

    /**
     * Returns without starting anything when the context is null or the URL is empty. The title
     * may be null, in which case the page title is used.
     */
    public static void start(@NonNull Context context, @NonNull String url ,String title) {

        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent webView = new Intent(context, WebViewActivity.class);
        webView.putExtra(TITLE_EXTRA, title);
        webView.putExtra(URL_EXTRA, url);
        context.startActivity(webView);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        super.setupData(savedInstanceState);
        setToolbarVisible(false);

        try {

            // Any exception while reading the extras or setting up the view finishes the activity.
            Intent intent = getIntent();
            if (null == intent) {
                finish();
            } else {
                title = intent.getStringExtra(TITLE_EXTRA);
                url = intent.getStringExtra(URL_EXTRA);
                // finish() does not end this method, so setup and loading still run with the empty
                // URL, and ProgressWebView.loadUrl then ignores it.
                if (TextUtils.isEmpty(url)) {
                    finish();
                }
                setTitle(title);
                initWebView();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Left empty and called after every page finishes, so nothing extra happens per page unless a
     * subclass overrides it.
     */
    protected void setupWebView() {
    }

    @Override
    protected ProgressWebView createWebView() {
        // The layout must contain a ProgressWebView with the id webView.
        return findViewById(R.id.webView);
    }

    private void initWebView() {

        bindWebViewClient(webView, new PageResultListener() {

            @Override
            public void onPageFinished() {

                /*
                 * 标题为空时，使用url跳转过来的时不会明确标题的，所以再获取下。
                 */
                if (TextUtils.isEmpty(title)) {
                    setTitle(getPageTitle());
                }
                setupWebView();
            }

            @Override
            public void onReceivedTitle() {
                if (TextUtils.isEmpty(title)) {
                    setTitle(getPageTitle());
                }
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // forceReload comes from the base activity. When it is set, back runs a page script
            // instead of navigating, and the key is consumed.
            if (forceReload) {
                webView.loadUrl("javascript:backToSmallScreen()");
                return true;
            }

            // canGoBack is also true in fullscreen, so back exits fullscreen first and then walks
            // the history. Otherwise the superclass handles the key.
            if (webView.canGoBack()) {
                webView.goBackOrExitFullscreen();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutResId(Bundle savedInstanceState) {
        return R.layout.activity_web_layout;
    }
}
