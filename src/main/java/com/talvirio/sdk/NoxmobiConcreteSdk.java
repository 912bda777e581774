/*
 * Implements the SDK entry point as a process-wide singleton. Init calls run as a small state
 * machine held in sdkState, and the other calls go to shared manager singletons for listeners,
 * tracking and caches. On the main thread, init builds an app entity and MainContext and queues a
 * background init task. It then starts the config loader and queues a second background task. Next
 * it prepares install referrer data, the stored device id and the limit manager's context, and
 * finally reports the result code to the listener. Banner and native listener calls need
 * mainContext, so they do nothing until init has run.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.adrequest.AdLoadManager;
import com.talvirio.sdk.adrequest.AdRequestExecutor;
import com.talvirio.sdk.adrequest.AdShowManager;
import com.talvirio.sdk.adrequest.MediationManager;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.core.config.ConfigLoader;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInitListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.log.EventReporter;
import com.talvirio.sdk.salog.AdEventReporter;
import com.talvirio.sdk.setting.DebugSettings;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.talvirio.sdk.utils.AppBootstrap;
import com.talvirio.sdk.utils.DeviceIdHolder;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.PlacementIdParser;
import com.talvirio.sdk.utils.SpUtils;

import java.util.concurrent.ExecutionException;

public class NoxmobiConcreteSdk implements NoxmobiSdk {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference whose constructor writes are not yet visible.
     */
    private volatile static  NoxmobiSdk sInstance;

    private MainContext mainContext;


    // 0代表初始化完成, 1003代表未初始化, 1004代表初始化中, 1005代表非主线程调用（不让初始化）
    private volatile int sdkState = 1003;
    /**
     * Copied into MainContext during setupContext; nothing in this class changes it, so every
     * context gets this default.
     */
    private String geo = "KR";
    Context context;

    public NoxmobiConcreteSdk(Context context) {
        this.context = context;
    }

    /**
     * Only the Context passed on the first call is kept; contexts passed on later calls are
     * ignored once the instance exists.
     */
    public static NoxmobiSdk getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NoxmobiConcreteSdk.class) {
                if (sInstance == null) {
                    sInstance = new NoxmobiConcreteSdk(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The instance getInstance(Context) created, or null before; read by the Noxmobi facade.
     */
    static NoxmobiSdk peekInstance() {
        return sInstance;
    }

    /**
     * 执行事件通知
     */
    @MainThread
    private <T> void notifyEvent(int stateCode, CompletionListener<T> eventListener) {
        // The listener receives the numeric state together with the message that AiadMessage
        // resolves for that same code, so the code and the text always match.
        dispatchEvent(eventListener, new TaskResult(stateCode,AiadMessage.getMsg(context,stateCode)));
    }

    /**
     * Must run before startSession, because ConfigLoader is built from the mainContext created
     * here.
     */
    private void setupContext(Context context, String token,String appkey) {
        AdLogger.debug("NoxmobiAds", Thread.currentThread().getName());
        KSAppEntity appEntity=new KSAppEntity();
        appEntity.setPlatform("android");
        appEntity.setToken(token);
        appEntity.setAppkey(appkey);
        appEntity.setAppName(AdClickHandler.getAppName(context));
        appEntity.setPackageName(AdClickHandler.getPackageName(context));
        appEntity.setMac(DeviceUtils.getMacAddress(context));
        mainContext = new MainContext(context, appEntity);
        mainContext.setGeo(geo);

        try {
            submitBackgroundInit(mainContext, context);
            AdLogger.info("NoxmobiConcreteSdk", "setGeo------->" + geo);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The state becomes 0 as soon as the background task is queued, not when it finishes, so
        // isInitialized can be true while that task is still running.
        sdkState = 0;

        FirebaseLog.getInstance().trackSDKInitEvent("init_status_success");

    }

    /**
     * submit returns at once without waiting on the Future, so setupContext continues on the main
     * thread while the task runs on the shared executor.
     */
    private void submitBackgroundInit(MainContext ksContext, Context context) throws ExecutionException, InterruptedException {
        BackgroundInitTask initTask = new BackgroundInitTask(this, context, ksContext);
        ExecutorProvider.getExecutor().submit(initTask);
    }

    private <T> void dispatchEvent(CompletionListener<T> eventListener, TaskResult<T> eventData) {
        if (eventListener != null) {
            eventListener.finish(eventData);
        }
    }

    // 打印debug及测试模式状态
    private void logDebugState() {

        // Gives the limit manager its context. Until this runs, its preference reads and writes
        // are skipped and its device id is a fresh, unsaved UUID.
        SdkLimitManager.getInstance().setContext(this.context);

        Log.w(DebugSettings.TAG, "DebugMode : " + Noxmobi.getInstance().getNoxmobiOptions().isDebug());
        Log.w(DebugSettings.TAG, "TestMode : " + Noxmobi.getInstance().getNoxmobiOptions().isTestMode());
    }

    // 开启后台任务
    private void submitBackgroundTask() {
        BackgroundTask backgroundTask = new BackgroundTask(this);
        ExecutorProvider.getExecutor().submit(backgroundTask);
    }

    private void initDeviceInfo() {
        DeviceUtils.initInstallReferrer(context);
    }

    /**
     * Reuses the id stored under DEVICE_ID_KEY and generates one only when none is stored.
     * SdkLimitManager.getDeviceId reads the same key, so both resolve the same id after the first
     * save.
     */
    private void initDeviceId(){
        String currentId = SpUtils.getString(context, DebugSettings.DEVICE_ID_KEY, "");

        if (TextUtils.isEmpty(currentId)) {
            currentId = DeviceUtils.generateUuid();
            SpUtils.putString(context, DebugSettings.DEVICE_ID_KEY, currentId);
        }
        DeviceIdHolder.set(currentId);
    }


    private void startSession() {
        ConfigLoader.getInstance(mainContext).start();
    }

    @Override
    public String getSdkVersion() {
        return "2.91";
    }

    @Override
    public void trackAdImpression(NoxAd ad) {
        // Ads without a placement id are ignored, because both reporters below are keyed by it.
        if (ad == null || TextUtils.isEmpty(ad.getPlacementId())) return;
        String pid = ad.getPlacementId();

        // ad type 2: native
        if (AdPlacementManager.getInstance().getPlacement(pid).getAdType() == 2) {
            String id = ad.getAdId();
            if (TextUtils.isEmpty(id)) return;
            // Native ad already marked as shown, do not track again
            if (AdPlacementManager.getInstance().getNativeShowedState(id)) return;
            AdPlacementManager.getInstance().changeNativeSourceShowedState(id, true);
        }

        // Each impression goes to two separate reporters, a full event with the ad object and a
        // per-placement counter.
        EventReporter.getInstance().report(EventReporter.ACTION_IMPRESSION,ad);
        AdEventReporter.getInstance().trackImpression(pid);

    }

    @Override
    public void trackAdClick(NoxAd ad, OnAdClickOpenListener listener) {
        if (ad == null || TextUtils.isEmpty(ad.getPlacementId())) return;

        EventReporter.getInstance().report(EventReporter.ACTION_CLICK, ad);
        AdEventReporter.getInstance().trackAdClick(ad.getPlacementId());
    }

    @Override
    public void clearPlacementCache(String placementId) {
        String pid = PlacementIdParser.parse(placementId);
        AdCacheManager.getInstance().clearPlacement(pid);

    }

    @Override
    public void setBannerShowListener(String placementId, OnBannerShowListener listener) {
        // Silently dropped before init; callers must register after init has run on the main
        // thread.
        if(mainContext==null){
            return;
        }

        String pid = PlacementIdParser.parse(placementId);
        mainContext.registerBannerShowListener(pid,listener);

    }

    @Override
    public void setInterstitialListener(String placementId, OnInterstitialShowListener listeners) {
        String pid = PlacementIdParser.parse(placementId);
        AdShowManager.getInstance().setListener(pid, listeners);
    }

    @Override
    public void setNativeShowListener(String placementId, OnNativeShowListener listener) {
        // Like banners, native listeners set before init are dropped and not queued for later.
        if(mainContext==null){
            return;
        }

        String pid = PlacementIdParser.parse(placementId);
        mainContext.registerTemplateNativeListener(pid,listener);
    }

    @Override
    public void setRewardedVideoListener(String placementId, OnRewardedVideoShowListener listeners) {
        String pid = PlacementIdParser.parse(placementId);

        AdShowManager.getInstance().setListener(pid, listeners);

    }

    @Override
    public void setWaitListener(String placementId, OnWaitListener listener) {
        // The same listener is added to the cache, the request executor and the load manager, so
        // whichever of the three reaches the placement can notify it.
        String pid = PlacementIdParser.parse(placementId);
        AdCacheManager.getInstance().addWaitListener(pid, listener);
        AdRequestExecutor.getInstance().addWaitListener(pid, listener);
        AdLoadManager.getInstance().addWaitListener(pid, listener);
    }

    @Override
    public void init(String token,String app_key) {
        init(token,app_key,null);
    }

    /**
     * The 1004 and 0 states short-circuit, so repeated calls only report the current state. States
     * 1003 and 1005 start setup again, which is how a call rejected off the main thread can be
     * retried.
     */
    public void init(String token, String app_key,final OnInitListener listener) {

        FirebaseLog.getInstance().init(context);

        if (sdkState == 1004 || sdkState == 0) {
            notifyEvent(sdkState, listener);
        } else {
            // Set before the thread check so that a second call arriving during setup is answered
            // with 1004 instead of starting again.
            sdkState = 1004;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Token and app key go through the same parser as placement ids before they are
                // stored in the app entity.
                token = PlacementIdParser.parse(token);
                app_key = PlacementIdParser.parse(app_key);
                setupContext(context,token, app_key);
                startSession();
                submitBackgroundTask();
                initDeviceInfo();
                initDeviceId();
                logDebugState();

                AppBootstrap.init(context);
                // By now setupContext has set the state to 0, so a successful main-thread init
                // reports code 0.
                notifyEvent(sdkState, listener);
            } else {
                // Leaves mainContext unset, so the listener calls that need it stay no-ops until
                // init succeeds on the main thread.
                sdkState = 1005;
                notifyEvent(sdkState, listener);
                Logger.log("You must call init on Main Thread!");
            }
        }
    }

    @Override
    public void useTestServer(boolean flag) {
        // Passing false does not restore any previous URLs; it only leaves them as they are.
        if(flag){
            ApiUrls.adConfigUrl = "POST:http://ssp.mediation.sdk-test.example/ssp/ws/sdk/ad/config/info";
            ApiUrls.mediationActionLogUrl = "POST:http://ssp.mediation.sdk-test.example/ssp/ws/sdk/mediation/action/log/v1_3";
        }
    }

    @Override
    public void setRewardedCallbackSupport(boolean allow, String customData) {
        // Ignored before init because the rewarded context lives inside mainContext.
        if (mainContext == null) return;
        mainContext.getRewardedContext().setCallbackSupport(allow, customData);
    }

    @Override
    public void trackAdClick(NoxAd ad) {
        this.trackAdClick(ad,null);
    }

    @Override
    public void removeBannerListener(String placementId) {
        if(mainContext==null){
            return;
        }
        String pid = PlacementIdParser.parse(placementId);

        mainContext.removeBannerShowListener(pid);
    }

    @Override
    public boolean isInitialized() {
        // Both checks are needed: the state alone could read 0 while mainContext is missing, and
        // mainContext alone exists in states other than 0.
        if(mainContext==null) return false;
        return sdkState == 0;
    }

    @Override
    public void clearAdCache() {
        AdCacheManager.getInstance().clearAll();
    }

    @Override
    public void checkAdType(String placementId) {
        queryPlacementAdType(placementId);
    }

    @Override
    public boolean isAdReady(String placementId) {
        String pid = PlacementIdParser.parse(placementId);
        return MediationManager.getInstance().isAdReady(pid);
    }


    @Override
    public void releasePlacement(String placementId) {
        // Clears the placement's cached ads, drops its wait listener from the request executor and
        // releases it in the load manager. The cache and load manager also hold wait listeners
        // from setWaitListener and are reached here through their release calls.
        String pid = PlacementIdParser.parse(placementId);
        AdCacheManager.getInstance().releasePlacement(pid);
        AdRequestExecutor.getInstance().removeWaitListener(pid);
        AdLoadManager.getInstance().releasePlacement(pid);

    }

    @Override
    public void removeNativeListener(String placementId) {
        if(mainContext==null){
            return;
        }

        String pid = PlacementIdParser.parse(placementId);

        mainContext.removeTemplateNativeListener(pid);
    }

    // only looks the ad type up, no request is made here
    public void queryPlacementAdType(String placementId) {
        String pid = PlacementIdParser.parse(placementId);

        int adType = AdPlacementManager.getInstance().getPlacement(pid).getAdType();
    }

    @Override
    public int getVersionCode() {
        return 291;
    }




}
