/*
 * Keeps feature and ad switches as static flags filled from Firebase Remote Config. fetchConfig
 * sets defaults from an XML resource and starts a fetch. It then applies the cached or default
 * values at once, calling the listener with false. When the fetch completes, work moves to the app
 * executor. On success it activates and reapplies the values, calling the listener with true; on
 * failure it only calls the listener, also with true. The getters read the flags; the public ones
 * can also be assigned directly.
 */
package com.ralrilor.app.applock.common.config;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.config.callback.ScreenStateListener;
import com.ralrilor.app.applock.core.AppExecutors;

public class NotifyStatusHelper {

    public static boolean configLoaded = false;

    /**
     * Public flags hold these values until applyRemoteConfig first runs, and callers may overwrite
     * them at any time.
     */
    public static boolean commonNativeAdEnabled = true;
    public static boolean lockBannerAdEnabled = true;
    public static boolean vpnInterstitialEnabled = false;
    public static boolean browserNativeEnabled = false;
    public static boolean browserInterstitialEnabled = false;

    /**
     * Private flags are reachable only through the getters below. Their initial values last until
     * the first applyRemoteConfig call.
     */
    private static boolean cleanInterstitialEnabled = true;
    private static boolean cleanNativeEnabled = true;
    private static boolean vipEnabled = false;
    private static boolean notiEnabled = false;
    private static boolean messageNotiEnabled = false;
    private static boolean vpnEnabled = true;
    private static boolean newsEnabled = false;

    public static boolean getConfigLoaded() {
        return configLoaded;
    }

    public static void fetchConfig(ScreenStateListener listener) {
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Developer mode is set off here, so the check below reads false and the cache
            // expiration stays at 3600 seconds. A fetch within an hour of the last one reuses
            // cached values.
            remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build());
            // These defaults are what getBoolean returns for any key the server has not supplied,
            // including before the first successful fetch.
            remoteConfig.setDefaults(R.xml.nox_remote_config);
            boolean developerMode = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
            long cacheExpiration = 3600; // 1 hour in seconds.
            if (developerMode) {
                cacheExpiration = 0;
            }
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_AD_GET_CONFIG);
            // The completion handler only reposts work to the app executor. Activation, the flag
            // writes and the listener call therefore run on that executor's thread.
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (task.isSuccessful()) {
                                // activateFetched must come first; without it getBoolean would
                                // keep returning the previously active values.
                                remoteConfig.activateFetched();
                                applyRemoteConfig(remoteConfig, listener, true);
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_AD_GET_CONFIG_SUC);
                            } else {
                                if (listener != null) {
                                    // The flags keep the values applied earlier, but the listener
                                    // is still told true.
                                    listener.onConfigFetched(true);
                                }
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_AD_GET_CONFIG_FAIL);
                            }
                        }
                    });
                }
            });
            // Apply the cached or default values right away
            applyRemoteConfig(remoteConfig, listener, false);
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites every flag from the active config, then tells the listener whether this followed
     * a completed fetch (true) or used cached or default values (false).
     */
    private static void applyRemoteConfig(FirebaseRemoteConfig remoteConfig, ScreenStateListener listener, boolean fetched) {
        cleanNativeEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_CLEAN_NATIVE);
        cleanInterstitialEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_CLEAN_INTERSTITIAL);
        vipEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_VIP_ENABLED);
        notiEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_SHOW_NOTI);
        messageNotiEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_SHOW_MESSAGE_NOTI);
        commonNativeAdEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_SHOW_COMMON_NATIVE_AD);
        lockBannerAdEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_SHOW_LOCK_BANNER_AD);
        browserNativeEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_SHOW_BROWSER_NATIVE);
        browserInterstitialEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_SHOW_BROWSER_INTERSTITIAL);
        vpnInterstitialEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_SHOW_VPN_INTERSTITIAL);
        vpnEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_VPN_ENABLED);
        newsEnabled = remoteConfig.getBoolean(RemoteConfigKeys.KEY_SHOW_NEWS);
        if (listener != null) {
            listener.onConfigFetched(fetched);
        }

    }

    public static boolean getCleanInterstitialEnabled() {
        return cleanInterstitialEnabled;
    }

    public static boolean getCleanNativeEnabled() {
        return cleanNativeEnabled;
    }

    public static boolean getVipEnabled() {
        return vipEnabled;
    }

    public static boolean getNewsEnabled() {
        return newsEnabled;
    }

    public static boolean getNotiEnabled() {
        return notiEnabled;
    }


    public static boolean getMessageNotiEnabled() {
        return messageNotiEnabled;
    }

    public static boolean getCommonNativeAdEnabled() {
        return commonNativeAdEnabled;
    }


    public static boolean getLockBannerAdEnabled() {
        return lockBannerAdEnabled;
    }

    public static boolean getVpnInterstitialEnabled() {
        return vpnInterstitialEnabled;
    }

    public static boolean getVpnEnabled() {
        return vpnEnabled;
    }

    public static boolean getBrowserNativeEnabled() {
        return browserNativeEnabled;
    }

    public static boolean getBrowserInterstitialEnabled() {
        return browserInterstitialEnabled;
    }

}
