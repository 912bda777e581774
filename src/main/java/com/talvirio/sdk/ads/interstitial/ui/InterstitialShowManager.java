package com.talvirio.sdk.ads.interstitial.ui;

import android.content.Context;
import android.content.Intent;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.videoplay.media.MediaVideoManager;

/**
 * Shows an interstitial of the SDK's own network: a video interstitial plays in the video player
 * (as a full-screen video, ad type 1); a native one in {@link InterstitialActivity}.
 */
public class InterstitialShowManager {

    /**
     * The interstitial show path keeps a single instance, so the pending native ad and listener
     * below are shared across every show.
     */
    private static InterstitialShowManager instance;
    private OnInterstitialShowListener showListener;
    private NativeAd pendingNativeAd;
    private OnInterstitialShowListener pendingListener;

    public static InterstitialShowManager getInstance() {
        if (instance == null) {
            instance = new InterstitialShowManager();
        }
        return instance;
    }

    public void setShowListener(OnInterstitialShowListener listener) {
        this.showListener = listener;
    }

    public void show(Context context, InterstitialAd ad) {
        // The listener is read once here, so a later setShowListener call does not redirect the
        // callbacks of an ad already being shown.
        final OnInterstitialShowListener listener = showListener;
        // When an ad has both a video and a native source, the video wins.
        if (ad.getVideoSource() != null) {
            VideoAd videoAd = new VideoAd();
            videoAd.setAdId(ad.getAdId());
            videoAd.setPlacementId(ad.getPlacementId());
            videoAd.setNetworkSourceName(ad.getNetworkSourceName());
            videoAd.setBidRequestId(ad.getBidRequestId());
            videoAd.setSourceType(ad.getSourceType());
            videoAd.setImpId(ad.getImpId());
            videoAd.setEntity(ad.getVideoSource());
            // Type 1 makes the player treat this as a full-screen video rather than a rewarded one
            // (type 3).
            videoAd.setAdType(1);
            // The player holds one shared show listener, so this replaces whatever an earlier show
            // registered.
            MediaVideoManager.getInstance().setShowListener(new VideoShowListener(listener));
            MediaVideoManager.getInstance().show(context, videoAd);
        } else if (ad.getNativeSource() != null) {
            showNative(context, ad.getNativeSource(), listener);
        } else if (listener != null) {
            // Code 2008 is reported only when there is neither source; with no listener the call
            // does nothing at all.
            listener.onInterstitialError(2008, "no ad to show");
        }
    }

    /**
     * The native interstitial is shown by {@link InterstitialActivity}, which takes the ad and the
     * listener from here.
     */
    private void showNative(Context context, NativeAd nativeAd, OnInterstitialShowListener listener) {
        // These stay on the instance until the activity reads them; a second native show before
        // then overwrites both.
        pendingNativeAd = nativeAd;
        pendingListener = listener;
        Intent intent = new Intent(context, InterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the ad and clears it, so the same ad is handed out once; a second call returns null.
     */
    NativeAd takePendingNativeAd() {
        NativeAd ad = pendingNativeAd;
        pendingNativeAd = null;
        return ad;
    }

    /**
     * Unlike the ad, the listener is not cleared when it is read.
     */
    OnInterstitialShowListener getPendingListener() {
        return pendingListener;
    }

    /**
     * Turns the player's callbacks into interstitial callbacks.
     */
    static class VideoShowListener implements OnAdapterVideoShowListener {
        private final OnInterstitialShowListener listener;

        VideoShowListener(OnInterstitialShowListener listener) {
            this.listener = listener;
        }

        /**
         * Start, finish and reward have no interstitial counterpart, so they are dropped.
         */
        @Override
        public void onVideoStart() {
        }

        /**
         * The player reports playing once, when it has read the ad's config: that is the impression.
         */
        @Override
        public void onVideoPlaying() {
            // Every forward tolerates a null listener, since show() may have captured none.
            if (listener != null) {
                listener.onInterstitialImpression();
            }
        }

        @Override
        public void onVideoFinish() {
        }

        @Override
        public void onVideoClick() {
            if (listener != null) {
                listener.onInterstitialClick();
            }
        }

        @Override
        public void onVideoClose() {
            if (listener != null) {
                listener.onInterstitialClose();
            }
        }

        @Override
        public void onVideoRewarded(String amount, String placementId) {
        }

        @Override
        public void onVideoError(int code, String msg) {
            if (listener != null) {
                listener.onInterstitialError(code, msg);
            }
        }
    }
}
