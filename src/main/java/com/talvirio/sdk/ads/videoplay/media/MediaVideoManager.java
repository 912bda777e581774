package com.talvirio.sdk.ads.videoplay.media;

import android.content.Context;
import android.content.Intent;

import com.talvirio.sdk.ads.cache.AdLoadStateListener;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.ads.videoplay.web.AdContainerActivity;
import com.talvirio.sdk.ads.videoplay.web.VideoWebController;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.core.util.HashUtil;
import com.talvirio.sdk.setting.ContextNames;

/**
 * Loads the SDK's own video ads (full screen type 1, rewarded type 3) through the rewarded context
 * and plays them in {@link AdContainerActivity}, driven by the shared {@link VideoWebController}.
 */
public class MediaVideoManager {

    private static MediaVideoManager instance;

    public static MediaVideoManager getInstance() {
        if (instance == null) {
            instance = new MediaVideoManager();
        }
        return instance;
    }

    /**
     * The web controller holds a single placement listener, so the last one registered wins.
     */
    public void registerPlacementAvailableListener(com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener listener) {
        VideoWebController.getInstance().setPlacementListener(listener);
    }

    /**
     * Rewarded and full-screen loads share one path; the ad type is set only later, by whoever
     * calls show.
     */
    public void loadRewardedVideo(String placementId, OnVideoLoadListener listener) {
        load(placementId, listener);
    }

    public void loadFullScreenVideo(String placementId, OnVideoLoadListener listener) {
        load(placementId, listener);
    }

    /**
     * The listener is registered for the placement before the request, so a fast answer finds it.
     */
    private void load(String placementId, final OnVideoLoadListener listener) {
        RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext(ContextNames.NAME_CONTEXT_REWARDED);
        if (rewardedContext == null) {
            if (listener != null) {
                // Code 1004 is reported when the rewarded context is not registered yet; nothing
                // is requested in that case.
                listener.onLoadFailed(1004, "sdk not initialized");
            }
            return;
        }
        rewardedContext.setAdLoadListener(placementId, new AdLoadStateListener() {
            @Override
            public void onLoadSuccess(VideoAd videoAd) {
                // Like an interstitial, a loaded video is kept under a new ad id, which its show
                // looks it up by.
                String adId = HashUtil.hash(videoAd.getPlacementId() + System.currentTimeMillis());
                videoAd.setAdId(adId);
                AdPlacementManager.getInstance().addVideoPlacementSource(adId, videoAd);
                if (listener != null) {
                    listener.onLoadSuccess(videoAd);
                }
            }

            @Override
            public void onLoadFailed(int code, String errorMessage) {
                if (listener != null) {
                    listener.onLoadFailed(code, errorMessage);
                }
            }
        });
        rewardedContext.loadAdDetail(placementId, false, false);
    }

    public void setShowListener(OnAdapterVideoShowListener listener) {
        // This is one shared slot on the controller; every later call replaces the previous
        // listener.
        VideoWebController.getInstance().setShowListener(listener);
    }

    /**
     * Hands the ad to the web controller and opens the player screen.
     */
    public void show(Context context, VideoAd videoAd) {
        VideoWebController controller = VideoWebController.getInstance();
        // The ad is set, the old result reset and the controller prepared before the activity
        // starts, so the player screen finds a fresh state on opening.
        controller.setVideoAd(videoAd);
        controller.resetPlayResult();
        controller.prepareController(context);
        Intent intent = new Intent(context, AdContainerActivity.class);
        // The flag is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
