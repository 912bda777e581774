/*
 * Renders a unified AdMob native ad in a video install layout and shows it as this view's only
 * child. show inflates the layout, silently returns when the ad is null, and calls
 * populateInstallNativeAdView, which registers either the media view for video content or the
 * image container for static ads, fills headline, call-to-action and icon, then binds the ad.
 * There is no listener, no styling from fields and no exception handling, so errors propagate to
 * the caller.
 */
package com.talvirio.sdk.ads.adapters.admob;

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

public class AdMobVideoView extends FrameLayout {

    private static final String TAG = AdMobVideoView.class.getSimpleName();
    public AdMobVideoView(Context context) {
        super(context);
    }

    public AdMobVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void show(final AiadVideo ad,UnifiedNativeAd unifiedNativeAd){

        // Inflated without attaching; the view replaces existing content only after population
        // finishes.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_install_video,this,false);

        // A null ad returns with no callback, leaving any previously shown ad in place.
        if(unifiedNativeAd == null)return;

        populateInstallNativeAdView(unifiedNativeAd,adView);

        removeAllViews();
        addView(adView);
    }

    private void populateInstallNativeAdView(UnifiedNativeAd nativeAdv, UnifiedNativeAdView adView) {

        VideoController vc = nativeAdv.getVideoController();
        RatioAdmobMediaView mediaView = (RatioAdmobMediaView) adView.findViewById(R.id.ad_admob_video_media_view);
        RatioViewContainerView containerView = (RatioViewContainerView) adView.findViewById(R.id.ad_admob_video_view_container);
        ImageView imageView = containerView.getImageView();
        // For video only the media view is registered and made visible; the image container's
        // visibility is left as the layout defines it.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mediaView.setVisibility(VISIBLE);
        } else {
            containerView.setVisibility(VISIBLE);
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);
            final List<NativeAd.Image> images = nativeAdv.getImages();
            // When no usable first image exists the whole image container is hidden with GONE
            // instead of staying empty.
            if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                containerView.setImage(images.get(0).getDrawable());
            }else {
                containerView.setVisibility(GONE);
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_video_title));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_video_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_video_icon));

        if (!TextUtils.isEmpty(nativeAdv.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAdv.getHeadline());
        }
        // The fallback call-to-action here is the literal "INSTALL", not the string resource used
        // by the other templates.
        if (!TextUtils.isEmpty(nativeAdv.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAdv.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText("INSTALL");
        }
        // The icon view must be a SquareRoundImageView in this layout, or the cast throws; a
        // missing icon leaves its space via INVISIBLE.
        if (nativeAdv.getIcon() != null && nativeAdv.getIcon().getDrawable() != null) {
            ((SquareRoundImageView) adView.getIconView()).setImageDrawable(nativeAdv.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        } else {
            adView.getIconView().setVisibility(INVISIBLE);
        }
        // Binds the ad after headline, call-to-action, icon and media or image views are all
        // registered.
        adView.setNativeAd(nativeAdv);
    }

}
