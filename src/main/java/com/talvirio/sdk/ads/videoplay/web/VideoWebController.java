/*
 * Runs one WebView-based video ad player and the off-screen load of its controller page, holding
 * every piece of state in one shared instance. checkControllerVersion runs first: it decides
 * whether the controller page must be fetched again, and the controllerLoading flag it sets gates
 * both saveFile and sendConfig. sendConfig builds the ad's settings (video path, end card,
 * orientation, duration) and passes them as JSON into a page callback. reportEvent,
 * handlePlayResult, onAdClick, closeAdContainer and skipAd turn player events into tracking
 * reports, listener callbacks and placement-state updates. handlePlayResult sets the reward and
 * finish flags, and closeAdContainer later uses them, so a reward needs both calls in that order.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.cache.ResourceCacheManager;
import com.talvirio.sdk.ads.cache.ResourceDownloader;
import com.talvirio.sdk.ads.configration.AdConfigStore;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.util.TimeParser;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.log.EventReporter;
import com.talvirio.sdk.salog.AdEventReporter;
import com.talvirio.sdk.utils.SpUtils;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview management,we need to store all the config and status such as callback
 * or other common info,cause we will use this class in the activity and the js.
 */
public class VideoWebController {

    /**
     * The player view. getWebView, prepareController or prepareWebView create it lazily, and
     * destroyWebView clears it. It is kept apart from preloadView.
     */
    WebView webView = null;
    /**
     * Used only by checkControllerVersion to load the controller URL off-screen. It is created
     * once and reused on later checks, and destroyWebView leaves it alone.
     */
    private WebView preloadView;
    /**
     * Only this one instance exists, so the activity side and the script side see the same ad,
     * listeners and flags.
     */
    private static VideoWebController instance;
    private Activity activity;
    private VideoAd videoAd;
    /**
     * Gets the playing, finish, click, close, reward and error callbacks. Every use checks it for
     * null first, so all callbacks are optional.
     */
    OnAdapterVideoShowListener showListener;
    private AbstractAdapter videoAdapter;
    private OnVideoPlacementAvailableListener placementListener;
    private AbstractAdapter rewardedAdapter;
    /**
     * Holds the last AdInfo built by sendConfig.
     */
    private AdInfo config;
    /**
     * prepareWebView sets this to true, and isConfigReady reads it.
     */
    private boolean configReady = false;
    private boolean autoShow = false;
    /**
     * handlePlayResult sets this when a type 3 ad ends with content "0". closeAdContainer reads
     * it, fires onVideoRewarded, and clears it, so the reward goes out at most once per finished
     * play.
     */
    private boolean rewardPending = false;
    /**
     * loadCachedController sets this and release clears it. While it is false, notifyViewVisible
     * and notifyViewInvisible send no script to the page.
     */
    private boolean viewShown = false;
    private boolean playFinished = false;
    /**
     * handlePlayResult sets this on a successful play result, which makes closeAdContainer track
     * an "ad_finish_close" event.
     */
    private boolean finishClose = false;

    // 0 selects the landscape end card, any other value the portrait one
    private int orientation = 2;
    /**
     * Used for cache lookups, stored strings and error messages. prepareController or
     * prepareWebView set it, and release sets it to null, so one of them must run again before
     * anything that needs it.
     */
    private Context context;
    /**
     * checkControllerVersion sets this to true when it starts a fresh controller load. While it is
     * true, saveFile downloads resources and sendConfig returns at once.
     */
    private boolean controllerLoading = false;

    /**
     * Creates the instance on the first call and logs once. Later calls return the same object.
     */
    public static VideoWebController getInstance() {
        if (instance == null) {
            instance = new VideoWebController();
            AdLogger.debug("NoxWebViewController","NoxWebViewController is used");
        }
        return instance;
    }

    /**
     * Builds a new WebView with JavaScript and DOM storage on, zoom off, a black background and a
     * hardware layer. It attaches the logging clients, the script interface and the download
     * listener, and both the player view and the preload view are built here.
     */
    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false); // 显示放大缩小
        settings.setDisplayZoomControls(false); // 显示缩放工具
        settings.setDomStorageEnabled(true);

        settings.setPluginState(WebSettings.PluginState.ON);  //支持插件

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the page start video playback without a user tap, on API 17 and above.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setBackgroundColor(Color.BLACK);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
        // Page script can reach JsBridge only through this exact interface name, so renaming it
        // would break every call the page makes into the SDK.
        webView.addJavascriptInterface(new JsBridge(), "NoxAd");
        webView.setDownloadListener(new WebDownloadListener(this));

        return webView;
    }

    /**
     * If no view exists yet, this goes through prepareController with the bound activity, which
     * also turns autoShow on.
     */
    public WebView getWebView() {
        if (webView == null) {
            prepareController(getActivity());
        }
        return webView;
    }

    /**
     * Destroys the view and sets the field to null, so the next getWebView builds a new one.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Inserts the function name as it is. For example, "viewVisible" becomes "viewVisible();".
     */
    public String buildCall(String function) {
        function = function + "();";
        return function;
    }

    public String buildCallWithArg(String function, String arg) {
        String callback = function + "('" + escapeJsString(String.valueOf(arg)) + "');";
        return callback;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                // Locale.ROOT keeps the hex digits as plain ASCII whatever the device locale is.
                // %04x always gives four lower-case digits.
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public void setVideoAdapter(AbstractAdapter videoAdapter) {
        this.videoAdapter = videoAdapter;
    }

    public void setVideoAd(VideoAd videoAd) {
        this.videoAd = videoAd;
    }

    public void setShowListener(OnAdapterVideoShowListener showListener) {
        this.showListener = showListener;
    }

    public void setPlacementListener(OnVideoPlacementAvailableListener placementListener) {
        this.placementListener = placementListener;
    }

    private class ViewClient extends WebViewClient {
        /**
         * The client only logs errors and requests, and every callback falls back to the default
         * WebViewClient behavior.
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            AdLogger.debug("NoxWebViewController","onReceivedError---older--->" + errorCode + "---message:" + description);
        }

        /**
         * The platform calls this overload only on API 23 and above. Older releases call the
         * overload above it.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            AdLogger.debug("NoxWebViewController","onReceivedError--->" + error.getErrorCode() + "---message:" + error.getDescription().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {

            AdLogger.debug("NoxWebViewController","shouldInterceptRequest--->" + request.toString());

            return super.shouldInterceptRequest(webView, request);
        }

        /**
         * Older platforms call this string-URL overload. Both overloads log each request and leave
         * loading unchanged.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String urlString) {

            AdLogger.debug("NoxWebViewController","shouldInterceptRequest----normal:" + urlString);

            return super.shouldInterceptRequest(webView, urlString);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Logs page progress, console output and custom-view changes, then passes each one on to the
     * default WebChromeClient.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            AdLogger.debug("NoxWebViewController","onProgressChanged---->progress:" + progress);
        }

        /**
         * Sends page console output to AdLogger, which is where messages from the page's own
         * script show up.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AdLogger.debug("NoxWebViewController","onConsoleMessage---->" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            AdLogger.debug("NoxWebViewController","onGeolocationPermissionsShowPrompt");
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            AdLogger.debug("NoxWebViewController","NoxWebChromeClient=====>onShowCustomView====>>>" + view);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            AdLogger.debug("NoxWebViewController","NoxWebChromeClient=====>onHideCustomView====>>>");
            super.onHideCustomView();
        }

        /**
         * The platform keeps this overload, which takes a requested orientation, alongside the
         * newer one. Here it gets the same logging.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            AdLogger.debug("NoxWebViewController","NoxWebChromeClient==older===>onShowCustomView====>>>" + view);
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    /**
     * Adds the "javascript:" prefix and posts a JsInjectTask to the UI thread of the bound
     * activity, because WebView calls must run on that thread. It needs bindActivity to have run.
     */
    public void evaluateJs(String scriptSource) {
        final StringBuilder script = new StringBuilder().append("javascript:").append(scriptSource);
        instance.getActivity().runOnUiThread(new JsInjectTask(this, script));
    }

    /**
     * Stores the context and creates the view only if none exists yet. A later call with a new
     * context keeps the view built with the earlier one. It differs from prepareWebView only in
     * that it sets autoShow instead of configReady.
     */
    public void prepareController(Context context) {

        this.context = context;

        if (webView == null) {
            webView = createWebView(context);
        }

        setAutoShow(true);

    }

    public void prepareWebView(Context context) {
        this.context = context;

        if (webView == null) {
            webView = createWebView(context);
        }

        this.setConfigReady(true);
    }

    /**
     * Asks the resource cache using the stored context.
     */
    public boolean isCached(String url) {
        return ResourceCacheManager.getInstance().isCached(context, url);
    }

    /**
     * The activity must be an AdContainerActivity, or the cast throws ClassCastException. A
     * ContainerOpenListener tied to this controller is then registered on it.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        ((AdContainerActivity) this.activity).setOpenListener(new ContainerOpenListener(this));
    }

    public void setConfig(AdInfo config) {
        this.config = config;
    }

    /**
     * Type 3 is the kind that sendConfig sends as "reward". videoAd must already be set.
     */
    public boolean isRewarded() {
        return videoAd.getAdType().intValue() == 3;
    }

    public void setAutoShow(boolean auto) {
        this.autoShow = auto;
    }

    public void setConfigReady(boolean ready) {
        this.configReady = ready;
    }

    /**
     * Expects JSON such as {"event":"midpoint"} and sends that event's tracking point to
     * EventReporter. A missing ad or entity and unknown event names are ignored. Bad JSON or a
     * missing "event" key throws JSONException, which is caught and printed.
     */
    public void reportEvent(String args) {
        AdLogger.debug("NoxWebViewController","reportEvent---" + args);
        if (getVideoAd() == null || getVideoAd().getEntity() == null) {
            return;
        }
        VideoAdEntity entity = getVideoAd().getEntity();
        try {
            JSONObject jsonObject = new JSONObject(args);
            String event = jsonObject.getString("event");
            EventReporter reporter = null;

            switch (event) {
                case "creativeView":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getCreativeViewPoint());
                    reporter.report(entity.getCreativeViewPoint());
                    break;
                case "start":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getStartPoint());
                    reporter.report(entity.getStartPoint());
                    break;
                case "thirdQuartile":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getThirdQuartilePoint());
                    reporter.report(entity.getThirdQuartilePoint());
                    break;
                case "mute":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getMutePoint());
                    reporter.report(entity.getMutePoint());
                    break;
                case "firstQuartile":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getFirstQuartilePoint());
                    reporter.report(entity.getFirstQuartilePoint());
                    break;
                case "midpoint":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getMidPoint());
                    reporter.report(entity.getMidPoint());
                    break;
                case "unmute":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getUnmutePoint());
                    reporter.report(entity.getUnmutePoint());
                    break;
                case "complete":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getCompletePoint());
                    reporter.report(entity.getCompletePoint());
                    break;
                case "close":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getClosePoint());
                    reporter.report(entity.getClosePoint());
                    break;
                case "skip":
                    reporter = EventReporter.getInstance();
                    AdLogger.debug("NoxWebViewController","report point:" + entity.getSkipPoint());
                    reporter.report(entity.getSkipPoint());
                    break;
                // Picks the tracking point from the orientation value alone, the same test that
                // sendConfig uses to pick the end card URL.
                case "creativeEndCardView":
                    {
                        if (getOrientation() == 0) {
                            reporter = EventReporter.getInstance();
                            AdLogger.debug("NoxWebViewController","report point:" + entity.getEndCardSrcLandscapeCreatePoint());
                            reporter.report(entity.getEndCardSrcLandscapeCreatePoint());
                        }
                        else {
                            reporter = EventReporter.getInstance();
                            AdLogger.debug("NoxWebViewController","report point:" + entity.getEndCardSrcPortraitCreatePoint());
                            reporter.report(entity.getEndCardSrcPortraitCreatePoint());
                        }
                        break;
                    }
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the listener, records the click, then opens the ad through the context registered
     * under "aiad_rewarded_context". That context must be a RewardedContext, or the cast fails.
     */
    public void onAdClick(String url) {
        if (showListener != null) {
            showListener.onVideoClick();
        }

        VideoAd ad = getVideoAd();
        Noxmobi.getInstance().adClick(ad);
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        context.openUrl(ad);

    }

    /**
     * Runs in this order: finish the activity, report close, pay any pending reward, reset the
     * placement state to 0 for type 3 or type 1, tell the placement listener the placement is
     * unavailable, then track a finish-close if play succeeded. For example, a type 3 ad that
     * ended with "0" gets onVideoClose and then onVideoRewarded with the placement's reward
     * amount.
     */
    public void closeAdContainer() {
        if (activity != null) {
            activity.finish();
        }

        if (showListener != null) {
            showListener.onVideoClose();
        }

        // The reward amount is read from the placement at close time, not at finish time. The flag
        // is cleared even when there is no listener, so a later close cannot pay the reward again.
        if (rewardPending) {
            if (showListener != null) {
                int reward = AdPlacementManager.getInstance().getPlacement(videoAd.getPlacementId()).getRewardAmount();
                showListener.onVideoRewarded(String.valueOf(reward), getVideoAd().getPlacementId());
            }
            rewardPending = false;
        }
        if (videoAd.getAdType().intValue() == 3) {
            AdPlacementManager.getInstance().setRewardedState(getVideoAd().getPlacementId(), 0);
        }

        if (videoAd.getAdType().intValue() == 1) {
            AdPlacementManager.getInstance().setVideoState(getVideoAd().getPlacementId(), 0);
        }

        if (null != this.placementListener) {
            this.placementListener.onVideoPlacementAvailableListener(getVideoAd().getPlacementId(), false);
        }

        AdLogger.debug("NoxWebViewController","closeAdContainer---available---placementId:" + getVideoAd().getPlacementId() + "---available:false");

        if (finishClose) {
            AdEventReporter.getInstance().trackVideoEvent(getVideoAd().getPlacementId(), "ad_finish_close");
        }

    }

    /**
     * Works like closeAdContainer but pays no reward and tracks no finish. Every ad type other
     * than 3 has its video state reset.
     */
    public void skipAd() {
        if (activity != null) {
            activity.finish();
        }

        if (showListener != null) {
            showListener.onVideoClose();
        }

        if (null != this.placementListener) {
            this.placementListener.onVideoPlacementAvailableListener(getVideoAd().getPlacementId(), false);
        }

        AdLogger.debug("NoxWebViewController","adSkip---available---placementId:" + getVideoAd().getPlacementId() + "---available:false");


        if (videoAd.getAdType().intValue() == 3) {
            AdPlacementManager.getInstance().setRewardedState(getVideoAd().getPlacementId(), 0);
        } else {
            AdPlacementManager.getInstance().setVideoState(getVideoAd().getPlacementId(), 0);
        }
    }

    /**
     * Restarts JavaScript timers. WebView timers are shared across the process, so this affects
     * every WebView in the app.
     */
    public void resumeWebView() {

        if (webView != null) {
            webView.resumeTimers();

        }

    }

    /**
     * Sets playFinished whatever the result is. The JSON is parsed into AdContent, and a content
     * value of exactly "0" counts as a finished play. Any other value, including null, reports
     * error 2006 and finishes the activity.
     */
    public void handlePlayResult(String playResult) {
        playFinished = true;
        AdLogger.debug("NoxWebViewController","handlePlayResult--->" + playResult);
        AdContent content = new Gson().fromJson(playResult, AdContent.class);
        // On success, this marks a type 3 reward as pending, sets finishClose, raises the
        // placement's frequency count, hides the bottom banner and fires onVideoFinish.
        if (TextUtils.equals(content.getContent(), "0")) {

            if (videoAd.getAdType().intValue() == 3) {
                this.rewardPending = true;
            }

            finishClose = true;
            AdPlacementManager.getInstance().increaseFrequency(context, getVideoAd().getPlacementId());

            if (activity != null) {
                ((AdContainerActivity) activity).hideBottomBanner();
            }


            if (showListener != null) {
                showListener.onVideoFinish();
            }
        }
        else {
            if (showListener != null) {
                showListener.onVideoError(2006, AiadMessage.getMsg(context, 2006));
            }

            if (activity != null) {
                activity.finish();
            }


        }
    }

    public void resetPlayResult() {
        this.playFinished = false;
    }

    public int getOrientation() {
        return orientation;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Does nothing until loadCachedController has run and viewShown is set.
     */
    public void notifyViewVisible() {
        if (viewShown) {
            evaluateJs(buildCall("viewVisible"));
        }
    }

    public void notifyViewInvisible() {
        if (viewShown) {
            evaluateJs(buildCall("viewInvisible"));
        }
    }

    public boolean isPlayFinished() {
        return playFinished;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    /**
     * Runs only while a new controller is loading and a controller URL exists. Each key's value is
     * downloaded by its own ResourceDownloader built with that URL. For example,
     * {"a":"x.js","b":"y.css"} starts two downloads, and each callback gets the whole object and
     * its own key.
     */
    public void saveFile(String args) {
        AdLogger.debug("NoxWebViewController","saveFile:" + args);

        if (controllerLoading) {

            String baseUrl = AdConfigStore.getInstance().getControllerUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(args);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    new ResourceDownloader(baseUrl).execute(context, jsonObject.get(key), new DownloadTaskCallback(this, jsonObject, key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the cached controller index into the player view, creating the view if needed, and
     * then lets visibility calls reach the page.
     */
    public void loadCachedController() {
        String indexUrl = ResourceCacheManager.getInstance().getConfigCachePath(context);
        AdLogger.debug("NoxWebViewController","controller cache path:" + indexUrl);
        getWebView().loadUrl(indexUrl);
        viewShown = true;
    }

    /**
     * Returns at once while a new controller is still loading. Otherwise it builds AdInfo, stores
     * it with setConfig, serializes it with Gson, calls the page callback with the escaped JSON,
     * and then fires onVideoPlaying.
     */
    public void sendConfig(String callback) {

        if (controllerLoading) {
            return;
        }

        AdLogger.debug("NoxWebViewController","getConfig---createView:" + getVideoAd().getEntity().getCreativeViewPoint());

        AdInfo config = new AdInfo();
        String videoUrl = getVideoAd().getEntity().getVideoSrc();
        String videoCache = ResourceCacheManager.getInstance().getCachedSourcePath(context, videoUrl);
        AdLogger.debug("NoxWebViewController","getConfig=====>videoPath:" + videoCache);
        // Uses the cached copy of the video when there is one, and otherwise the remote URL.
        config.setVideoPath(videoCache != null ? videoCache : videoUrl);
        // A null video URL is reported as error 2006, and the config is still built and sent.
        if (videoUrl == null) {
            if (showListener != null) {
                showListener.onVideoError(2006, AiadMessage.getMsg(context, 2006));
            }

        }


        // Types other than 1 and 3 leave adType unset.
        if (getVideoAd().getAdType().intValue() == 1) {
            config.setAdType("video");
        }
        else if (getVideoAd().getAdType().intValue() == 3) {
            config.setAdType("reward");
        }

        config.setSdkVersion(Build.VERSION.SDK_INT);
        config.setOrientation(String.valueOf(getOrientation()));
        String videoTime = getVideoAd().getEntity().getVideoTime();
        String times = "";
        try {
            // TimeParser turns the entity's duration text into a number. If parsing throws, the
            // value stays "" and the config is still sent.
            times = String.valueOf(TimeParser.parse(videoTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdLogger.debug("NoxWebViewController","videoTimes====>" + times);
        config.setVideoTime(times);
        AdLogger.debug("NoxWebViewController","videoTime----" +getVideoAd().getEntity().getVideoTime());

        String endCardUrl = null;
        // Prefers the end card for the current orientation and falls back to the other one. For
        // example, orientation 0 with only a portrait URL uses the portrait URL. If both are null,
        // the cache lookup gets null.
        if (getOrientation() == 0) {
            endCardUrl = getVideoAd().getEntity().getEndCardSrcLandscape();
            if (endCardUrl == null && getVideoAd().getEntity().getEndCardSrcPortrait() != null) {
                endCardUrl = getVideoAd().getEntity().getEndCardSrcPortrait();
            }
        }
        else {
            endCardUrl = getVideoAd().getEntity().getEndCardSrcPortrait();
            if (endCardUrl == null && getVideoAd().getEntity().getEndCardSrcLandscape() != null) {
                endCardUrl = getVideoAd().getEntity().getEndCardSrcLandscape();
            }
        }

        String cachePath = ResourceCacheManager.getInstance().getCachedSourcePath(context, endCardUrl);
        config.setEndCardPath(cachePath != null ? cachePath : endCardUrl);

        setConfig(config);

        String jsonConfig = new Gson().toJson(config);
        AdLogger.debug("NoxWebViewController","getConfig---->" + jsonConfig);
        evaluateJs(buildCallWithArg(callback, jsonConfig));
        if (showListener != null) {
            showListener.onVideoPlaying();
        }

    }

    /**
     * Compares the controller version from the ad configuration with the string stored under
     * "controllerVersion". If the URL or the version is empty, it returns and leaves
     * controllerLoading unchanged.
     */
    public void checkControllerVersion() {
        String controllerUrl = AdConfigStore.getInstance().getControllerUrl();
        String controllerVersion = AdConfigStore.getInstance().getControllerVersion();
        if (TextUtils.isEmpty(controllerUrl) || TextUtils.isEmpty(controllerVersion)) {
            return;
        }

        //from sp ,check if is a new config version.
        String olderVersion = SpUtils.getString(context, "controllerVersion", "");
        AdLogger.info("NoxWebViewController","controllerVersion---->>>>currentVersion:" + controllerVersion + "---->>>>>olderVersion:" + olderVersion);
        //compare the two version,the same version no need to loading.

        if (isCached(controllerUrl) && controllerVersion.equals(olderVersion)) {
            // Nothing is fetched only when the controller URL is cached and the versions match
            // exactly.
            controllerLoading = false;
        }
        else {
            // Stores the new version before the page load starts, then loads the controller into
            // the preload view. For example, stored "3" against current "4" stores "4" and starts
            // loading.
            SpUtils.putString(context, "controllerVersion", AdConfigStore.getInstance().getControllerVersion());
            controllerLoading = true;
            if (null == preloadView) {
                preloadView = createWebView(context);
            }
            preloadView.loadUrl(controllerUrl);
        }
    }

    /**
     * Clears one adapter field by ad type, the context and viewShown. The view, activity, ad and
     * listeners are kept. videoAd must not be null.
     */
    public void release() {

        if (videoAd.getAdType().intValue() == 3) {
            videoAdapter = null;
        }
        if (videoAd.getAdType().intValue() == 1) {
            rewardedAdapter = null;
        }
        context = null;
        viewShown = false;
    }
}
