package com.talvirio.sdk.ads.rewarded.ui;

import android.content.Context;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.videoplay.media.MediaVideoManager;

/**
 * Plays a rewarded video of the SDK's own network: the rewarded ad is turned back into the
 * {@link VideoAd} (ad type 3) that the player reads, and played like any video.
 */
public class RewardedVideoController {

    private static RewardedVideoController instance;
    private OnAdapterVideoShowListener adapterListener;

    public static RewardedVideoController getInstance() {
        if (instance == null) {
            instance = new RewardedVideoController();
        }
        return instance;
    }

    public void setAdapterListener(OnAdapterVideoShowListener listener) {
        this.adapterListener = listener;
    }

    /**
     * This copies more than the interstitial path does: the session and bid ids are carried as
     * well.
     */
    public void show(Context context, RewardedVideoAd rewardedVideoAd) {
        VideoAd videoAd = new VideoAd();
        videoAd.setAdId(rewardedVideoAd.getAdId());
        videoAd.setPlacementId(rewardedVideoAd.getPlacementId());
        videoAd.setNetworkSourceName(rewardedVideoAd.getNetworkSourceName());
        videoAd.setBidRequestId(rewardedVideoAd.getBidRequestId());
        videoAd.setSessionId(rewardedVideoAd.getSessionId());
        videoAd.setSourceType(rewardedVideoAd.getSourceType());
        videoAd.setBidId(rewardedVideoAd.getBidId());
        videoAd.setImpId(rewardedVideoAd.getImpId());
        videoAd.setEntity(rewardedVideoAd.getEntity());
        // Type 3 marks a rewarded play for the player; the interstitial path uses 1.
        videoAd.setAdType(3);
        // The player keeps one shared listener, so this replaces any earlier one; if none was set,
        // null is passed on.
        MediaVideoManager.getInstance().setShowListener(adapterListener);
        MediaVideoManager.getInstance().show(context, videoAd);
    }
}
