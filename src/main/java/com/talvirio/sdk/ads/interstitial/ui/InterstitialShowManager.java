package com.talvirio.sdk.ads.interstitial.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.videoplay.media.MediaVideoManager;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.utils.ImageLoader;

/**
 * Shows an interstitial of the SDK's own network: a video interstitial plays in the video player
 * (as a full-screen video, ad type 1); a native one is shown in a full-screen dialog with its
 * image, title and a close button.
 */
public class InterstitialShowManager {

    private static InterstitialShowManager instance;
    private OnInterstitialShowListener showListener;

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
        final OnInterstitialShowListener listener = showListener;
        if (ad.getVideoSource() != null) {
            VideoAd videoAd = new VideoAd();
            videoAd.setAdId(ad.getAdId());
            videoAd.setPlacementId(ad.getPlacementId());
            videoAd.setNetworkSourceName(ad.getNetworkSourceName());
            videoAd.setBidRequestId(ad.getBidRequestId());
            videoAd.setSourceType(ad.getSourceType());
            videoAd.setImpId(ad.getImpId());
            videoAd.setEntity(ad.getVideoSource());
            videoAd.setAdType(1);
            MediaVideoManager.getInstance().setShowListener(new VideoShowListener(listener));
            MediaVideoManager.getInstance().show(context, videoAd);
        } else if (ad.getNativeSource() != null) {
            showNative(context, ad.getNativeSource(), listener);
        } else if (listener != null) {
            listener.onInterstitialError(2008, "no ad to show");
        }
    }

    private void showNative(final Context context, final NativeAd nativeAd, final OnInterstitialShowListener listener) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!(context instanceof android.app.Activity) && dialog.getWindow() != null) {
            dialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setText(nativeAd.getTitle());
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button close = new Button(context);
        close.setText("Close");
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        String imageUrl = null;
        if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
            imageUrl = nativeAd.getImageUrls().get(0);
        } else {
            imageUrl = nativeAd.getIconUrl();
        }
        if (imageUrl != null) {
            ImageLoader.with(context).load(imageUrl).into(image);
        }

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Noxmobi.getInstance().adClick(nativeAd);
                if (listener != null) {
                    listener.onInterstitialClick();
                }
                AdClickHandler.handleAdClick(context, nativeAd, new OnAdClickOpenListener() {
                    @Override
                    public void openSuccess() {
                    }

                    @Override
                    public void openFailed(int status, String msg) {
                    }
                });
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onInterstitialClose();
                }
            }
        });
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
        Noxmobi.getInstance().adImpression(nativeAd);
        if (listener != null) {
            listener.onInterstitialImpression();
        }
    }

    /**
     * Turns the player's callbacks into interstitial callbacks.
     */
    static class VideoShowListener implements OnAdapterVideoShowListener {
        private final OnInterstitialShowListener listener;

        VideoShowListener(OnInterstitialShowListener listener) {
            this.listener = listener;
        }

        @Override
        public void onVideoStart() {
        }

        /**
         * The player reports playing once, when it has read the ad's config: that is the impression.
         */
        @Override
        public void onVideoPlaying() {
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
