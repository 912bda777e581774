/*
 * Shows a unified native ad in a second install template built on BaseNativeView. Besides
 * headline, call to action and icon, it adds a star rating bar, a store label and an optional ad
 * flag, and has no body view. show registers the listener with Noxmobi, then inflates and
 * populates the container inside a try/catch, swapping it in only on success. hideAdFlag sets
 * state that populateInstallNativeAdView reads, so it must be called before show to take effect.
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
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class DFPBottomInstallView2 extends BaseNativeView {
    private static final String TAG = "AdMobBottomInstallView";

    /**
     * Read once while populating; the default of false shows the flag.
     */
    private boolean isNeedHideAdFlag = false;

    public DFPBottomInstallView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DFPBottomInstallView2(Context context) {
        this(context, null);
    }

    public DFPBottomInstallView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes effect on the next show call; content already on screen is not updated.
     */
    public void hideAdFlag(boolean isNeedHideAdFlag) {
        this.isNeedHideAdFlag = isNeedHideAdFlag;
    }

    /**
     * nativeAd must be non-null because its placement id is read first. The listener is registered
     * before the unified ad is checked, so it stays registered on the error path.
     */
    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener nativeListener) {

        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), nativeListener);
        UnifiedNativeAdView container = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_dfp_native_install_2, this, false);

        if (unifiedNativeAd == null) {
            if (nativeListener != null) {
                nativeListener.onTemplateError(-1, "ad source error");
            }

            return;
        }

        // On any exception the listener gets an inflate error and the previous children remain,
        // because they are only removed after populating succeeds.
        try {
            populateInstallNativeAdView(unifiedNativeAd, container);

            removeAllViews();
            addView(container);
        } catch (Exception e) {
            if (nativeListener != null) {
                nativeListener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        if (nativeAd == null) {
            return;
        }

        RelativeLayout templateRoot = adView.findViewById(R.id.ad_admob_bottom_install_root);

        // Zero means no override and keeps the layout's background.
        if (backgroundColor != 0) {
            templateRoot.setBackgroundColor(backgroundColor);
        }

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();
        RatioDFPMediaView mediaView = adView.findViewById(R.id.ad_admob_media);
        RatioViewContainerView mediaContainer = adView.findViewById(R.id.ad_admob_view_container);
        ImageView imageView = mediaContainer.getImageView();

        // Video ads use the media view. Otherwise the first image drawable, if any, goes into the
        // image container, which remains visible even when empty.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mediaContainer.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            mediaContainer.setVisibility(VISIBLE);
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                if (images.get(0).getDrawable() != null) {
                    mediaContainer.setImage(images.get(0).getDrawable());
                }
            }
        }

        ImageView flagIv = adView.findViewById(R.id.ad_admob_flag_img);

        // A hidden flag is GONE so it takes no space; otherwise the flag drawable is set again on
        // each show.
        if (isNeedHideAdFlag) {
            flagIv.setVisibility(GONE);
        } else {
            flagIv.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            flagIv.setVisibility(VISIBLE);
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_app_icon));
        // Made visible and registered as the star-rating asset before the rating is known; its
        // final visibility is decided near the end of this method.
        BannerRatingBar ratingBar = adView.findViewById(R.id.ad_admob_rating_star);
        ratingBar.setVisibility(View.VISIBLE);
        adView.setStarRatingView(ratingBar);

        // The store label is always shown and is not filled from the ad here.
        TextView storeText = adView.findViewById(R.id.ad_admob_store_text);
        storeText.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // A rounded 30 px background in the configured color replaces the layout's button
        // background.
        if (callToActionBgColor != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            drawable.setCornerRadius(30f);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(drawable);
        }

        if (callToActionTextColor != 0) {
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        // A missing icon keeps its slot through INVISIBLE.
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.INVISIBLE);
        }

        // A null rating hides the bar but keeps its space. Otherwise the Double rating is passed
        // on as a float, e.g. 4.5 becomes 4.5f.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((BannerRatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Bind the populated view to this native ad.
        adView.setNativeAd(nativeAd);
    }
}
