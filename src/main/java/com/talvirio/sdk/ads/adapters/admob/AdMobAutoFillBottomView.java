/*
 * Renders one AdMob unified native ad into this view with a bottom-style layout. show registers
 * the caller's listener for the placement, inflates a fresh UnifiedNativeAdView and hands it to
 * extractedFormat. extractedFormat picks video or a still image for the media area, sets the ad
 * flag, and copies headline, body, call-to-action and icon into registered asset views. It also
 * applies the optional colours inherited from BaseNativeView and finally binds the ad. Only after
 * that succeeds does the new ad view replace whatever this view showed before.
 */
package com.talvirio.sdk.ads.adapters.admob;

import com.talvirio.sdk.R;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * AutoFill - Bottom-style template for AdMob native ads:
 * media (video or image), ad flag, icon, headline, body and call-to-action.
 */
public class AdMobAutoFillBottomView extends BaseNativeView {
    private static final String TAG = "AdMobAutoFillBottomView";
    public AdMobAutoFillBottomView(Context context) {
        this(context,null);
    }

    public AdMobAutoFillBottomView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdMobAutoFillBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * nativeAd must be non-null because its placement id is read first. The listener is registered
     * for that placement before the null-ad check, so it is in place even when the call ends in an
     * error callback.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onTemplateStateListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(),onTemplateStateListener);
        final UnifiedNativeAdView nativeView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_autofill_bottom, this, false);
        // A null ad reports code -1 and leaves the current children untouched.
        if (unifiedNativeAd == null) {
            if (onTemplateStateListener != null) {
                onTemplateStateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        // Children are replaced only after filling succeeds. An exception while filling therefore
        // keeps the previous content visible and reaches the listener as an inflate error instead
        // of propagating.
        try {
            extractedFormat(unifiedNativeAd, nativeView);
            removeAllViews();
            addView(nativeView);
        } catch (Exception e) {
            if (onTemplateStateListener != null) {
                onTemplateStateListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void extractedFormat(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView nativeView) {
        if (unifiedNativeAd == null) {
            return;
        }
        RelativeLayout root = nativeView.findViewById(R.id.ad_admob_auto_fill_root_view);
        // A colour of 0 means none was set, so the layout's own background stays; the same rule
        // applies to both call-to-action colours below.
        if(backgroundColor != 0){
            root.setBackgroundColor(backgroundColor);
        }
        VideoController videoController = unifiedNativeAd.getVideoController();
        RatioAdmobMediaView adMedia = nativeView.findViewById(R.id.ad_admob_auto_fill_admob_media);
        RatioViewContainerView mediaContainer = nativeView.findViewById(R.id.ad_admob_auto_fill_container);
        ImageView imgAdView = mediaContainer.getImageView();
        // With video, the AdMob media view is registered and the image container hidden. Otherwise
        // the container's ImageView is registered and only the first image is shown; if that image
        // has no drawable, the container stays visible but empty.
        if (videoController.hasVideoContent()) {
            nativeView.setMediaView(adMedia);
            mediaContainer.setVisibility(View.GONE);
            adMedia.setVisibility(View.VISIBLE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
            nativeView.setImageView(imgAdView);
            adMedia.setVisibility(View.GONE);
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
            if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                mediaContainer.setImage(images.get(0).getDrawable());
            }
        }

        ImageView flagCover = nativeView.findViewById(R.id.ad_admob_auto_fill_flag_img);
        flagCover.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img_2));
        flagCover.setVisibility(View.VISIBLE);


        nativeView.setBodyView(nativeView.findViewById(R.id.ad_admob_auto_fill_body));
        nativeView.setHeadlineView(nativeView.findViewById(R.id.ad_admob_auto_fill_headline));
        nativeView.setCallToActionView(nativeView.findViewById(R.id.nox_admob_auto_fill_call_to_action));
        nativeView.setIconView(nativeView.findViewById(R.id.ad_admob_auto_fill_app_icon));

        // An empty headline or body leaves whatever text the layout defines, while an empty
        // call-to-action falls back to a default install string.
        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView)nativeView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView)nativeView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView)nativeView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView)nativeView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if(callToActionBgColor != 0){
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            // GradientDrawable takes the radius in pixels, so the corners keep the same pixel size
            // on every screen density.
            drawable.setCornerRadius(30);
            ((TextView)nativeView.getCallToActionView()).setBackgroundDrawable(drawable);
        }

        if(callToActionTextColor != 0){
            ((TextView)nativeView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so headline and body do not shift
        // when an ad has no icon.
        if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {

            nativeView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)nativeView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            nativeView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called last, so every asset view registered above is already in place when the ad is
        // bound.
        nativeView.setNativeAd(unifiedNativeAd);
    }
}
