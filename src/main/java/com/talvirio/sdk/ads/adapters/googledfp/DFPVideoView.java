/*
 * Video-oriented native template that inflates a video install layout as a UnifiedNativeAdView,
 * binds a Google UnifiedNativeAd to it and makes it this FrameLayout's only child. It shows the
 * ad's video in a ratio media view when there is video, or its first image otherwise. No listener
 * is involved; a null ad simply leaves the current content in place.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import com.talvirio.sdk.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.ads.nativead.ui.SquareRoundImageView;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class DFPVideoView extends FrameLayout {
    private static final String TAG = "AdMobVideoView";


    public DFPVideoView(Context context) {
        super(context);
    }

    public DFPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DFPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The AiadVideo argument is not read here; only unifiedNativeAd drives the layout.
     */
    public void show(AiadVideo aiadVideo, UnifiedNativeAd unifiedNativeAd) {
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_dfp_native_install_video, this, false);
        if (unifiedNativeAd == null) {
            return;
        }
        populateInstallNativeAdView(unifiedNativeAd, nativeAdView);
        this.removeAllViews();
        this.addView(nativeAdView);
    }

    /**
     * Calls hasVideoContent directly on the video controller, so the ad must supply one. Media is
     * chosen first, then headline, call to action and icon are bound, and the ad is attached last.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView nativeAdView) {
        VideoController vc = nativeAd.getVideoController();
        RatioDFPMediaView mediaView = nativeAdView.findViewById(R.id.ad_admob_video_media_view);
        RatioViewContainerView viewContainer = nativeAdView.findViewById(R.id.ad_admob_video_view_container);
        ImageView imageView = viewContainer.getImageView();
        if (vc.hasVideoContent()) {
            nativeAdView.setMediaView(mediaView);
            mediaView.setVisibility(VISIBLE);
        } else {
            // Image path: the container is shown and registered, then hidden again if the first
            // image or its drawable is missing, so an ad without images shows no media area.
            viewContainer.setVisibility(VISIBLE);
            nativeAdView.setImageView(imageView);
            mediaView.setVisibility(GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0
                    && images.get(0).getDrawable() != null) {
                viewContainer.setImage(images.get(0).getDrawable());
            } else {
                viewContainer.setVisibility(GONE);
            }
        }
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_admob_video_title));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_admob_video_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_admob_video_icon));

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // Empty call-to-action text falls back to the literal "INSTALL" rather than a string
        // resource.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) nativeAdView.getCallToActionView()).setText("INSTALL");
        }
        // The icon view must be a SquareRoundImageView. Without a loaded icon it turns INVISIBLE,
        // keeping its space.
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((SquareRoundImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(VISIBLE);
        } else {
            nativeAdView.getIconView().setVisibility(INVISIBLE);
        }
        nativeAdView.setNativeAd(nativeAd);
    }
}
