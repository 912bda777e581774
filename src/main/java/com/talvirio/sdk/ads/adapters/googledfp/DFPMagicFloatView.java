/*
 * Native ad template that inflates a fixed float layout as a UnifiedNativeAdView, fills it from a
 * Google UnifiedNativeAd and swaps it in as this view's only child. Styling comes from fields
 * inherited from BaseNativeView (backgroundColor, callToActionBgColor, callToActionTextColor),
 * where 0 means keep the layout default. The ad-flag setting from hideAdFlag takes effect only if
 * set before show. Failures are reported to the caller's listener with code -1.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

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

public class DFPMagicFloatView extends BaseNativeView {
    private static final String TAG = "AdMobMagicFloatView";
    /**
     * Read only while show populates the layout, so changing it afterwards does not affect an ad
     * already on screen.
     */
    private boolean isNeedHideAdFlag = false;

    public DFPMagicFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DFPMagicFloatView(Context context) {
        this(context, null);
    }

    public DFPMagicFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void hideAdFlag(boolean isNeedHideAdFlag) {
        this.isNeedHideAdFlag = isNeedHideAdFlag;
    }

    /**
     * Order: register the listener for the placement, inflate the layout without attaching it,
     * reject a null ad, then populate. The old child is removed only after population succeeds, so
     * a failure leaves the previous ad in place.
     */
    public void show(NativeAd ad, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onNativeShowListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(), onNativeShowListener);
        
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).
                inflate(R.layout.ad_dfp_magic_float, this, false);
        if (unifiedNativeAd == null) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        
        try {
            populateInstallNativeAdView(unifiedNativeAd, nativeAdView);
            this.removeAllViews();
            this.addView(nativeAdView);
        } catch (Exception e) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view by id inside the inflated layout, so the layout must define all of them.
     * It chooses video or image, sets texts, colors and the icon, and attaches the ad last.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView nativeAdView) {
        if (nativeAd == null) {
            return;
        }
        RelativeLayout rootView = nativeAdView.findViewById(R.id.ad_admob_float_root_view);
        // A color of 0 counts as unset and keeps the layout's own background.
        if (backgroundColor != 0) {
            rootView.setBackgroundColor(backgroundColor);
        }
        VideoController vc = nativeAd.getVideoController();
        RatioDFPMediaView mediaView = rootView.findViewById(R.id.ad_admob_float_admob_media);
        RatioViewContainerView viewContainer = rootView.findViewById(R.id.ad_admob_float_view_container);
        ImageView imageView = viewContainer.getImageView();
        // With video, the ratio media view is registered and the image container is hidden.
        // Otherwise the image container is shown and registered even when no image is loaded, in
        // which case it stays empty.
        if (vc.hasVideoContent()) {
            nativeAdView.setMediaView(mediaView);
            viewContainer.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            viewContainer.setVisibility(VISIBLE);
            nativeAdView.setImageView(imageView);
            mediaView.setVisibility(GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0
                    && images.get(0).getDrawable() != null)
            {
                viewContainer.setImage(images.get(0).getDrawable());
            }
        }

        ImageView flagImage = rootView.findViewById(R.id.ad_admob_float_flag_img);
        // The ad-flag image is always set explicitly, so a reused layout never keeps a stale
        // visibility.
        if (isNeedHideAdFlag) {
            flagImage.setVisibility(GONE);
        } else {
            flagImage.setVisibility(VISIBLE);
        }
        nativeAdView.setBodyView(rootView.findViewById(R.id.ad_admob_float_body));
        nativeAdView.setHeadlineView(rootView.findViewById(R.id.ad_admob_float_headline));
        nativeAdView.setCallToActionView(rootView.findViewById(R.id.ad_admob_float_call_to_action));
        nativeAdView.setIconView(rootView.findViewById(R.id.ad_admob_float_app_icon));

        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // An empty call to action falls back to the default install string resource, so the button
        // never stays blank.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) nativeAdView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }
        if (callToActionBgColor != 0) {
            // Builds a rounded fill of 30 pixels radius that replaces the button's layout
            // background only when a custom color was given.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30);
            ((TextView) nativeAdView.getCallToActionView()).setBackgroundDrawable(gradientDrawable);
        }
        if (callToActionTextColor != 0) {
            ((TextView) nativeAdView.getCallToActionView()).setTextColor(callToActionTextColor);
        }
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(VISIBLE);
        } else {
            // Without an icon, the icon's parent is hidden instead of the icon, which collapses
            // the whole icon area with GONE.
            View iconParent = (View) nativeAdView.getIconView().getParent();
            if (iconParent != null) {
                iconParent.setVisibility(GONE);
            }
        }
        // Attached after every asset view is registered and styled.
        nativeAdView.setNativeAd(nativeAd);
    }
}
