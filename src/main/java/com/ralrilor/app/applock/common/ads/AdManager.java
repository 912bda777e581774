package com.ralrilor.app.applock.common.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.ralrilor.app.applock.common.ads.listener.AdListener;
import com.ralrilor.app.applock.common.config.NotifyStatusHelper;
import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.NoxmobiConcreteSdk;
import com.talvirio.sdk.NoxmobiSdk;
import com.talvirio.sdk.adrequest.MediationManager;
import com.talvirio.sdk.crazycache.config.ConfigLoadCallback;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.lang.ref.WeakReference;

/**
 * The app's side of the ad SDK: starts it, preloads the placements the app shows, answers whether
 * an ad is ready and tells a waiting screen (held weakly) when its ad arrives. The lock screens
 * show the lock banner ("current" ad), the common-functions grid the native banner; both follow
 * the remote-config switches in NotifyStatusHelper.
 */
public class AdManager {
    public static final String APP_TOKEN = "YOUR_APP_TOKEN";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String LOCK_BANNER_PID = "YOUR_LOCK_BANNER_PLACEMENT_ID";
    /** The placement CommonFunAdapter shows. */
    public static final String NATIVE_PID = "YOUR_BANNER_PLACEMENT_ID";
    public static final String INTERSTITIAL_PID = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    public static final String REWARD_PID = "YOUR_REWARD_PLACEMENT_ID";
    /** Below this screen height (dp) the lock banner takes the 1.91:1 size. */
    private static final int SMALL_SCREEN_HEIGHT_DP = 720;

    /**
     * One instance serves all screens. It holds one lock-banner and one native listener, and a new
     * register replaces the previous one.
     */
    private static final AdManager INSTANCE = new AdManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private WeakReference<AdListener> currentCallback;
    private WeakReference<AdListener> nativeCallback;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK once (it must be called on the main thread).
     */
    public synchronized void init(Context context) {
        // Only the first context is kept, and only as its application context, so no activity is
        // held here.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        NoxmobiSdk sdk = sdk();
        // init is synchronized, so two callers cannot both see an uninitialized SDK and start it
        // twice.
        if (!sdk.isInitialized()) {
            ((NoxmobiConcreteSdk) sdk).init(APP_TOKEN, APP_KEY, null);
        }
    }

    private NoxmobiSdk sdk() {
        return NoxmobiConcreteSdk.getInstance(context);
    }

    private boolean ready() {
        // Until the SDK is initialized, the checks answer false and the preloads and wait
        // listeners are skipped.
        return context != null && sdk().isInitialized();
    }

    /** True on a short screen, where the lock banner takes the 1.91:1 size. */
    public boolean isSmallScreen() {
        if (context == null) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At 1080x2160 px, density 3 gives 720 dp, which is not small. Density 3.5 gives about 617
        // dp, which is small.
        return metrics.heightPixels / metrics.density < SMALL_SCREEN_HEIGHT_DP;
    }

    // ---- lock banner (PatternUnLockActivity, RemoteViewContainer)

    public boolean isExitAdEnabled() {
        return NotifyStatusHelper.getLockBannerAdEnabled();
    }

    public boolean hasCurrentAdAvailable() {
        return ready() && sdk().isAdReady(LOCK_BANNER_PID);
    }

    public String getCurrentAdPid() {
        return LOCK_BANNER_PID;
    }

    /**
     * Caches the lock banner and tells the listener once it is ready.
     */
    public void registerCurrentCallback(WeakReference<AdListener> listener) {
        // Stored even when the SDK is not ready. It is then told only through a wait listener that
        // an earlier call set.
        currentCallback = listener;
        if (!ready()) {
            return;
        }
        sdk().setWaitListener(LOCK_BANNER_PID, new WaitListener(true));
        cacheBanner(LOCK_BANNER_PID);
    }

    public void removeCurrentCallback() {
        // Cleared before notifying, so a WaitListener firing meanwhile finds no listener. The old
        // listener gets onAdDismissed posted instead.
        WeakReference<AdListener> old = currentCallback;
        currentCallback = null;
        if (ready()) {
            Noxmobi.getInstance().removeWaitAdCacheListener(LOCK_BANNER_PID);
        }
        notifyDismissed(old);
    }

    // ---- native banner of the common-functions grid (CommonFunAdapter)

    public boolean isNativeAdEnabled() {
        return NotifyStatusHelper.getCommonNativeAdEnabled();
    }

    public boolean hasNativeAdAvailable() {
        return ready() && sdk().isAdReady(NATIVE_PID);
    }

    public void registerNativeCallback(WeakReference<AdListener> listener) {
        nativeCallback = listener;
        if (!ready()) {
            return;
        }
        sdk().setWaitListener(NATIVE_PID, new WaitListener(false));
        preloadNative();
    }

    // ---- preloading after the remote config (MainActivity)

    public boolean needsPreloadNative() {
        return ready() && isNativeAdEnabled() && !sdk().isAdReady(NATIVE_PID);
    }

    public void preloadNative() {
        cacheBanner(NATIVE_PID);
    }

    public boolean needsPreloadInterstitial() {
        return ready() && NotifyStatusHelper.getCleanInterstitialEnabled() && !sdk().isAdReady(INTERSTITIAL_PID);
    }

    public void preloadInterstitial() {
        // This does not check the remote switch; callers use needsPreloadInterstitial first.
        withConfig(INTERSTITIAL_PID, () -> MediationManager.getInstance().cacheInterstitial(INTERSTITIAL_PID, new CacheStart()));
    }

    public boolean needsPreloadReward() {
        return ready() && !sdk().isAdReady(REWARD_PID);
    }

    public void preloadReward() {
        withConfig(REWARD_PID, () -> MediationManager.getInstance().cacheRewardedVideo(REWARD_PID, new CacheStart()));
    }

    private void cacheBanner(String placementId) {
        withConfig(placementId, () -> {
            AdSize adSize = new AdSize();
            // Both banner placements are cached at the medium-rectangle size.
            adSize.setFixedSize(AdSize.MEDIUM_RECTANGLE_BANNER);
            MediationManager.getInstance().cacheBanner(adSize, placementId, AdSize.MEDIUM_RECTANGLE_BANNER, new CacheStart());
        });
    }

    /**
     * The SDK caches a placement only once it holds its config: fetches it when missing or expired
     * (a fetch already under way answers at once) and then caches on the main thread.
     */
    private void withConfig(String placementId, Runnable cache) {
        // Each callback posts the cache, so if both onStart and onFinish fire, the cache runs
        // twice.
        PlacementConfigManager.getInstance().requestConfig(placementId, new ConfigLoadCallback() {
            @Override
            public void onStart() {
                // Posting moves the cache to the main thread, whatever thread the SDK calls back
                // on.
                mainHandler.post(cache);
            }

            @Override
            public void onFinish() {
                mainHandler.post(cache);
            }
        });
    }

    private void notifyDismissed(final WeakReference<AdListener> ref) {
        // The reference empties once its screen has been collected, and then nothing is posted.
        final AdListener listener = ref == null ? null : ref.get();
        if (listener != null) {
            mainHandler.post(listener::onAdDismissed);
        }
    }

    private class WaitListener implements OnWaitListener {
        private final boolean lockBanner;

        WaitListener(boolean lockBanner) {
            this.lockBanner = lockBanner;
        }

        @Override
        public void waitBack(String placementId) {
            // The field is read when the ad arrives, so the listener registered last is told, not
            // the one present when this WaitListener was set.
            WeakReference<AdListener> ref = lockBanner ? currentCallback : nativeCallback;
            final AdListener listener = ref == null ? null : ref.get();
            if (listener != null) {
                // Posted, so the listener runs on the main thread after waitBack returns.
                mainHandler.post(listener::onAdReady);
            }
        }
    }

    /** Caching that cannot start leaves the screen without an ad. */
    private static class CacheStart implements OnAdCacheStartListener {
        @Override
        public void startSuccess() {
        }

        @Override
        public void startFailed(int code, String msg) {
        }
    }
}
