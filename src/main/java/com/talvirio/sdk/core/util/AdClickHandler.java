package com.talvirio.sdk.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.utils.RedirectUtils;

/**
 * Opens an ad's click-out address: the address is followed through its redirects (off the main
 * thread) and the final one, a web page or a {@code market://} link, is opened with ACTION_VIEW.
 * Also reads the host app's name, package and version for the request entities.
 */
public class AdClickHandler {

    private static final String TAG = "AdClickHandler";
    /**
     * Hop limit handed to RedirectUtils.getRedirectUrl when following the click address.
     */
    private static final int MAX_REDIRECT = 5;
    /**
     * Given to openFailed when there is no context or click address; ERROR_OPEN_FAILED is given
     * when no activity can handle the final address.
     */
    public static final int ERROR_NO_URL = 2003;
    public static final int ERROR_OPEN_FAILED = 2022;

    /**
     * Bound to the main looper so startActivity and the listener callbacks run on the main thread,
     * whichever thread the redirect lookup ran on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void handleClick(Context context, NoxAd ad, OnAdClickOpenListener listener) {
        open(context, getClickUrl(ad), listener);
    }

    public static void handleClick(Context context, VideoAd ad, OnAdClickOpenListener listener) {
        open(context, ad == null ? null : getClickUrl(ad.getEntity()), listener);
    }

    public static void handleAdClick(Context context, NativeAd ad, OnAdClickOpenListener listener) {
        open(context, getClickUrl(ad), listener);
    }

    public static void openClickUrl(Context context, NativeAd ad, OnAdClickOpenListener listener) {
        open(context, getClickUrl(ad), listener);
    }

    public static void openUrl(Context context, RewardedVideoAd ad, OnAdClickOpenListener listener) {
        open(context, ad == null ? null : getClickUrl(ad.getEntity()), listener);
    }

    public static void openUrl(Context context, VideoAd ad, OnAdClickOpenListener listener) {
        open(context, ad == null ? null : getClickUrl(ad.getEntity()), listener);
    }

    /**
     * Only native, banner and rewarded-video ads carry a click address; any other NoxAd, or null,
     * gives null, which open reports as ERROR_NO_URL.
     */
    static String getClickUrl(NoxAd ad) {
        if (ad instanceof NativeAd) {
            return ((NativeAd) ad).getLinkUrl();
        }
        if (ad instanceof BannerAd) {
            return ((BannerAd) ad).getClickThrough();
        }
        if (ad instanceof RewardedVideoAd) {
            return getClickUrl(((RewardedVideoAd) ad).getEntity());
        }
        return null;
    }

    static String getClickUrl(VideoAdEntity entity) {
        if (entity == null) {
            return null;
        }
        // The landing page wins; the click-through is used only when the landing page is null or
        // empty.
        return TextUtils.isEmpty(entity.getLandingPageUrl()) ? entity.getClickThrough() : entity.getLandingPageUrl();
    }

    private static void open(final Context context, final String url, final OnAdClickOpenListener listener) {
        // Reported at once on the caller's thread, before any thread is started.
        if (context == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.openFailed(ERROR_NO_URL, "no click url");
            }
            return;
        }
        // The worker thread and the posted task keep this context, so the application context is
        // used so that they do not hold the calling activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Following redirects means network I/O, which Android does not allow on the main thread;
        // each click gets its own new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String target = url;
                if (!url.startsWith("market://")) {
                    try {
                        String redirected = RedirectUtils.getRedirectUrl(url, MAX_REDIRECT);
                        // If the lookup throws or yields nothing, the first address is opened.
                        if (!TextUtils.isEmpty(redirected)) {
                            target = redirected;
                        }
                    } catch (Exception e) {
                        Logger.log(TAG, "redirect failed, open the first url: " + e.getMessage());
                    }
                }
                // Copied into a final local because the anonymous Runnable cannot capture target,
                // which is reassigned above.
                final String finalUrl = target;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startView(appContext, finalUrl, listener);
                    }
                });
            }
        }, "ad-click").start();
    }

    private static void startView(Context context, String url, OnAdClickOpenListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed to start an activity from the application context rather than from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (listener != null) {
                listener.openSuccess();
            }
        } catch (ActivityNotFoundException e) {
            Logger.log(TAG, "no activity for " + url);
            if (listener != null) {
                listener.openFailed(ERROR_OPEN_FAILED, "no activity to open the url");
            }
        }
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            // Returns "" rather than null when the label is missing or the lookup throws.
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can itself be null; "" is returned only when the lookup throws.
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
