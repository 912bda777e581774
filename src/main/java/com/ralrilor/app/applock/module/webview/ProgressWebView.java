/*
 * A RelativeLayout that stacks an ObservableWebView, a thin horizontal progress bar and a hidden
 * container for fullscreen content. Every constructor calls initViews, which builds these
 * children, applies the default and security settings, and installs an inner WebChromeClient. That
 * client drives the progress bar, moves fullscreen views into the container, and forwards file
 * chooser requests to a FileChooserListener. Callers supply the WebViewClient themselves.
 * canGoBack and goBackOrExitFullscreen treat a visible fullscreen view as one back step in front
 * of the page history.
 */
package com.ralrilor.app.applock.module.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.utils.UrlUtils;
import com.ralrilor.app.commonlib.utils.AppContext;

/**
 * 对WebView的封装，主要是UI和兼容性优化
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProgressWebView extends RelativeLayout {

    private Context context;
    private ObservableWebView webView;
    private ProgressBar progressBar;
    private FrameLayout customViewContainer;
    /**
     * The progress bar's height in pixels: 3 dp converted with the screen density when the view is
     * built.
     */
    private int progressHeight = DensityUtils.dpToPx(3.0F);
    private FileChooserListener fileChooserListener;
    private WebChromeClient chromeClient;
    private FullscreenListener customViewListener;

    /**
     * The last value from 0 to 100 reported by onProgressChanged. It keeps that value between
     * loads, so it reads 100 after a load has completed.
     */
    private int curProgress = 0;

    public ProgressWebView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Children are added in the order WebView, progress bar, container. They have no layout rules,
     * so all sit at the top-left and later ones draw above earlier ones: the bar overlays the top
     * of the page, and the visible container covers both.
     */
    private void initViews(Context context) {
        this.context = context;
        UrlUtils.resetAccessibilityState(context);

        webView = new ObservableWebView(context);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflating with a null root drops the XML's layout params; addView then gives the bar
        // full width and progressHeight.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, progressHeight);

        customViewContainer = new FrameLayout(context);
        addView(customViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container starts out GONE. Its visibility is the state that canGoBack and
        // goBackOrExitFullscreen read to decide whether fullscreen content is showing.
        customViewContainer.setVisibility(View.GONE);

        // Settings are applied only after the WebView exists, since every step works on webView.
        setupWebView();
    }

    private void setupWebView() {
        configureSettings();
        configureSecurity();

        /*
         * WebViewClient的配置放在主Activity里设置，ChromeClient在这里设置，
         * 因为需要去监听全屏和进度。
         */
        chromeClient = new ProgressChromeClient();
        // If another client is installed later through setWebChromeClient, progress and fullscreen
        // handling stop. The chromeClient field still points at this client, and back handling and
        // getWebChromeClient keep using it.
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * 配置WebSettings。
     */
    @SuppressWarnings("deprecation")
    private void configureSettings() {
        WebSettings settings = webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 如果需要支持http和https混合的页面，需要在Setting中开启
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Third-party cookies are allowed for this WebView only, on API 21 and later.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Lets page media start playing without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDomStorageEnabled(true);// 开启Dom storage API功能
        // 对DomStorage的适配，网页里面会做判断，没有开启这两个API使用sessionStorage和localStorage会抛异常
        settings.setDatabaseEnabled(true);// 开启Database Storage API功能

        settings.setJavaScriptEnabled(true);// 支持JS

        // Together with overview mode, pages are laid out at their own viewport width and then
        // scaled out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // Appends a fixed suffix to the default user agent on every request from this view.
        settings.setUserAgentString(settings.getUserAgentString() + "，10086APP");

        webView.setFocusable(true);
        // Takes focus so that input fields in the page can receive keyboard input.
        webView.requestFocus();
    }

    /**
     * 安全方面对WebView的设置。
     */
    @SuppressWarnings("deprecation")
    private void configureSecurity() {
        WebSettings settings = webView.getSettings();

        settings.setSavePassword(false);
        // Removes four fixed interface names from the WebView before any page loads. An exception
        // from these calls is only printed, so the rest of the security setup still runs.
        removeJsInterfaces();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From API 16 on, pages loaded from file URLs cannot read other file URLs or any other
            // origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    private void removeJsInterfaces() {
        try {
            webView.removeJavascriptInterface("searchBoxJavaBredge_");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setClickable(boolean isClickable) {
        // Forwards to the inner WebView; the clickable state of this layout itself is left
        // unchanged.
        webView.setClickable(isClickable);
    }

    /**
     * These setters write directly to the WebView settings and can override the defaults from
     * configureSettings. They dereference webView, so they must not be called after
     * destroyWebView.
     */
    public void setUseWideViewPort(boolean useWideViewPort) {
        webView.getSettings().setUseWideViewPort(useWideViewPort);
    }

    public void setSupportZoom(boolean supportZoom) {
        webView.getSettings().setSupportZoom(supportZoom);
    }

    public void setBuiltInZoomControls(boolean builtInZoomControls) {
        webView.getSettings().setBuiltInZoomControls(builtInZoomControls);
    }

    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm algorithm) {
        webView.getSettings().setLayoutAlgorithm(algorithm);
    }

    public void setTextSize(WebSettings.TextSize textZoom) {
        webView.getSettings().setTextSize(textZoom);
    }

    public void setCacheMode(int cacheMode) {
        webView.getSettings().setCacheMode(cacheMode);
    }

    public void setDomStorageEnabled(boolean isDomStorageEnabled) {
        webView.getSettings().setDomStorageEnabled(isDomStorageEnabled);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        webView.getSettings().setAppCacheMaxSize(appCacheMaxSize);
    }

    public void setDatabaseEnabled(boolean databaseEnabled) {
        webView.getSettings().setDatabaseEnabled(databaseEnabled);
    }

    public void setAppCachePath(String appCachePath) {
        webView.getSettings().setAppCachePath(appCachePath);
    }

    public void setAllowFileAccess(boolean allowFileAccess) {
        webView.getSettings().setAllowFileAccess(allowFileAccess);
    }

    public void setAppCacheEnabled(boolean appCacheEnabled) {
        webView.getSettings().setAppCacheEnabled(appCacheEnabled);
    }

    public void setDefaultTextEncodingName(String defaultTextEncodingName) {
        webView.getSettings().setDefaultTextEncodingName(defaultTextEncodingName);
    }

    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        webView.getSettings().setLoadWithOverviewMode(loadWithOverviewMode);
    }

    public void setDefaultZoom(WebSettings.ZoomDensity zoomDensity) {
        webView.getSettings().setDefaultZoom(zoomDensity);
    }

    public void reload() {
        webView.reload();
    }

    public ObservableWebView getWebView() {
        return webView;
    }

    /**
     * Only reflects progress while the internal chrome client is installed.
     */
    public int getCurProgress() {
        return curProgress;
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    /**
     * Removes every child, including the progress bar and container, then destroys the WebView and
     * clears the field. After this, loadUrl, clearHistory and canGoBack return early, but the
     * other methods expect webView to be set.
     */
    public void destroyWebView() {
        if (webView != null) {
            removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        // A destroyed view, or a null or empty URL, makes this call do nothing.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * 是否可以返回
     */
    public boolean canGoBack() {
        if (webView == null) {
            return false;
        }
        if (webView.canGoBack()) {
            return true;
        }
        // A visible fullscreen view counts as a back step even when there is no history, so the
        // back key closes fullscreen first.
        if (customViewContainer.getVisibility() == View.VISIBLE && chromeClient != null) {
            return true;
        }
        return false;
    }

    /**
     * 后退页面或退出全屏模式
     */
    public void goBackOrExitFullscreen() {
        // Fullscreen is checked first: while a video is fullscreen, back hides it instead of
        // moving through the history.
        if (customViewContainer.getVisibility() == View.VISIBLE && chromeClient != null) {
            chromeClient.onHideCustomView();
        } else {
            webView.goBack();
        }
    }

    public void setOnUploadFile(FileChooserListener chooseListener) {
        this.fileChooserListener = chooseListener;
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object updateHelper, String canvasTouchJs) {
        // Exposes updateHelper to page scripts under the name given in canvasTouchJs.
        webView.addJavascriptInterface(updateHelper, canvasTouchJs);
    }

    public void setWebChromeClient(WebChromeClient client) {
        // A null client is ignored and the current one kept; a non-null client replaces the
        // internal ProgressChromeClient on the WebView.
        if(client!=null) {
            webView.setWebChromeClient(client);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        /**
         * Non-null while a fullscreen view is in the container; used to refuse a second show and
         * to know there is something to hide.
         */
        private View customView;
        private CustomViewCallback customViewCallback;
        private View loadingView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            curProgress = newProgress;
            // The bar hides at 100. Any lower value, including the low values when a new load
            // starts, shows it again with that value.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // The page is made invisible but stays laid out, so it returns with the same layout
            // when fullscreen ends.
            webView.setVisibility(INVISIBLE);

            // 不是全屏播放状态
            if (customView == null) {
                customViewContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                customViewContainer.setVisibility(VISIBLE);
            } else {
                // When a view is already showing, the new one is refused by telling its callback
                // at once that it was hidden. The WebView has already been made invisible, and the
                // listener is still told about an entry.
                callback.onCustomViewHidden();
            }

            if (customViewListener != null) {
                customViewListener.onFullscreenEnter(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // Only restores state when something was shown. The callback is told after the WebView
            // is visible again. The listener is told about the exit in every case.
            if (customView != null) {
                customViewContainer.setVisibility(GONE);
                customViewContainer.removeView(customView);
                customView = null;

                webView.setVisibility(VISIBLE);
                customViewCallback.onCustomViewHidden();
            }

            if (customViewListener != null) {
                customViewListener.onFullscreenExit();
            }
        }

        /**
         * WebView视频播放加载loading效果
         */
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once, lazily, with the application context, and reused for every later
            // video.
            if (loadingView == null) {
                loadingView = View.inflate(AppContext.get(), R.layout.video_loading_progress, null);
            }
            return loadingView;
        }

        /**
         * None of the three uploadFile methods override WebChromeClient. Each one gives the
         * listener the single-Uri callback and null for the array callback.
         */
        public void uploadFile(ValueCallback<Uri> uploadMsg) {
            if (fileChooserListener != null) {
                fileChooserListener.onFileChooser(uploadMsg, null);
            }
        }

        public void uploadFile(ValueCallback uploadMsg, String acceptType) {
            // An unchecked cast: the raw callback is treated as a single-Uri callback, and
            // acceptType is ignored.
            uploadFile((ValueCallback<Uri>) uploadMsg);
        }

        public void uploadFileWithTypeAndCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadFile(uploadMsg);
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (fileChooserListener != null) {
                fileChooserListener.onFileChooser(null, filePathCallback);
            }
            // Returns true in every case, telling the WebView that the chooser is being handled
            // through filePathCallback. The listener gets null as its first argument.
            return true;
        }
    }

    public interface FileChooserListener {
        /**
         * Exactly one argument is non-null: the first comes from the uploadFile methods, the
         * second from onShowFileChooser.
         */
        void onFileChooser(ValueCallback<Uri> filePathCallbacks, ValueCallback<Uri[]> filePathCallback);
    }

    public void setCustomViewListener(FullscreenListener customViewListener) {
        this.customViewListener = customViewListener;
    }

    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public interface FullscreenListener {
        void onFullscreenEnter(View customerView, WebChromeClient.CustomViewCallback customViewCallback);

        void onFullscreenExit();
    }

    /**
     * 自定义进度条颜色
     */
    public void setProgressColors(int color) {
        // The background layer is a transparent clip at full level 10000, so it is drawn
        // completely.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)), Gravity.START, ClipDrawable.HORIZONTAL);
        d.setLevel(10000);

        ClipDrawable secondProgress = new ClipDrawable(new ColorDrawable(color), Gravity.START, ClipDrawable.HORIZONTAL);
        // A single clip drawable in the given color serves as both the secondary and the primary
        // progress layer.
        Drawable[] ds = {d, secondProgress, secondProgress};

        LayerDrawable layerDrawable = new LayerDrawable(ds);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        // ProgressBar finds layers by these ids and sets their clip level from the progress. For
        // example, progress 40 of max 100 gives level 4000, which shows the left 40% in color.
        layerDrawable.setId(2, android.R.id.progress);

        progressBar.setProgressDrawable(layerDrawable);
    }
}
