package com.talvirio.sdk.log;

import android.text.TextUtils;

import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.http.HttpClient;
import com.talvirio.sdk.setting.url.ApiUrls;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports what happens to the SDK's own ads: the ad's tracking URLs are called (impression
 * trackers for action 2001, click trackers for 2002, and the video's tracking points), and the
 * action itself is posted to the action log ({@code ApiUrls.actionLogUrl?actionType=...}).
 */
public class EventReporter {

    /**
     * Sent as actionType in the action log URL. It also decides between impression and click
     * trackers.
     */
    public static final int ACTION_IMPRESSION = 2001;
    public static final int ACTION_CLICK = 2002;

    private static final String TAG = "EventReporter";
    /**
     * Lazily built singleton. getInstance is synchronized so two threads cannot each build one,
     * each with its own executor.
     */
    private static EventReporter instance;

    /**
     * A single thread runs tracker calls and action logs one at a time, in submit order, so one
     * slow request delays the rest. Nothing in this class shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * @param action {@link #ACTION_IMPRESSION} or {@link #ACTION_CLICK}
     */
    public void report(int action, NoxAd ad) {
        if (ad == null) {
            return;
        }
        List<String> trackers = null;
        // Any action other than ACTION_IMPRESSION takes the click trackers. Other ad types, or a
        // rewarded video without an entity, report no trackers, but the action is still logged.
        if (ad instanceof NativeAd) {
            trackers = action == ACTION_IMPRESSION ? ((NativeAd) ad).getImptrackers() : ((NativeAd) ad).getClicktrackers();
        } else if (ad instanceof BannerAd) {
            trackers = action == ACTION_IMPRESSION ? ((BannerAd) ad).getImptrackers() : ((BannerAd) ad).getClickTrackings();
        } else if (ad instanceof RewardedVideoAd && ((RewardedVideoAd) ad).getEntity() != null) {
            VideoAdEntity entity = ((RewardedVideoAd) ad).getEntity();
            trackers = action == ACTION_IMPRESSION ? entity.getImptrackers() : entity.getClickTrackings();
        }
        report(trackers);
        // The action log is posted even when no tracker list was found.
        postActionLog(action, buildActionLog(ad));
    }

    public void report(List<String> trackingUrls) {
        // A null list does nothing. Null or empty entries inside it are skipped by report(String).
        if (trackingUrls == null) {
            return;
        }
        for (String url : trackingUrls) {
            report(url);
        }
    }

    /**
     * Calls one tracking URL in the background; the answer is not read.
     */
    public void report(final String trackingUrl) {
        // Null or empty URLs are dropped before anything is queued.
        if (TextUtils.isEmpty(trackingUrl)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A failure is only logged. The call is not retried.
                try {
                    HttpClient.get(trackingUrl, null, null);
                } catch (Exception e) {
                    Logger.log(TAG, "tracking failed:" + trackingUrl + "," + e.getMessage());
                }
            }
        });
    }

    /**
     * A null ad still yields an entity with the app fields and version filled in.
     */
    public SDKMediationActionLogRequestEntity buildActionLog(NoxAd ad) {
        SDKMediationActionLogRequestEntity entity = newActionLog();
        if (ad != null) {
            entity.setPlacementId(ad.getPlacementId());
            entity.setAdSource(AdSource.getAdSourceFlag(ad.getNetworkSourceName()));
            entity.setAdUnit(ad.getSourceId());
            entity.setAdType(ad.getAdType());
            entity.setBidRequestId(ad.getBidRequestId());
        }
        return entity;
    }

    /**
     * Unlike the NoxAd overload, this one never sets adUnit.
     */
    public SDKMediationActionLogRequestEntity buildActionLog(VideoAd ad) {
        SDKMediationActionLogRequestEntity entity = newActionLog();
        if (ad != null) {
            entity.setPlacementId(ad.getPlacementId());
            entity.setAdSource(AdSource.getAdSourceFlag(ad.getNetworkSourceName()));
            entity.setAdType(ad.getAdType());
            entity.setBidRequestId(ad.getBidRequestId());
        }
        return entity;
    }

    private SDKMediationActionLogRequestEntity newActionLog() {
        SDKMediationActionLogRequestEntity entity = new SDKMediationActionLogRequestEntity();
        BaseContext context = ContextProxy.getDefaultContext();
        // Without a default context or app info, token, appkey and app stay null, and the log is
        // still built and posted.
        if (context != null && context.getAppInfo() != null) {
            entity.setToken(context.getAppInfo().getToken());
            entity.setAppkey(context.getAppInfo().getAppkey());
            entity.setApp(context.getAppInfo().getPackageName());
        }
        // This version string goes into every action log.
        entity.setVer("2.91");
        return entity;
    }

    private void postActionLog(final int action, final SDKMediationActionLogRequestEntity entity) {
        // The token is read on the caller's thread, but the entity is serialized later on the
        // executor thread. Changes made to the entity after this call may still be sent.
        final String token = entity.getToken();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.call(ApiUrls.actionLogUrl + "?actionType=" + action, new Gson().toJson(entity), token);
                } catch (Exception e) {
                    Logger.log(TAG, "action log failed:" + action + "," + e.getMessage());
                }
            }
        });
    }
}
