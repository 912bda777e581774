/*
 * Renders one AdMob unified native ad in an install-style layout showing icon, headline, star
 * rating, store text and call-to-action, with no body text. Callers may call hideAdFlag first,
 * then show. show registers the listener, inflates a new UnifiedNativeAdView and passes it to
 * extractedFormat. extractedFormat picks video or image media, applies the optional colours from
 * BaseNativeView, fills and registers the asset views, and binds the ad. The new view replaces
 * previous children only once filling has succeeded.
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
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * AD ADMOB Bottom for type 2:
 * media (video or image), optional ad flag, icon, headline,
 * star rating, store text and call-to-action.
 */
public class AdMobBottomInstallView2 extends BaseNativeView {
    private static final String TAG = "AdMobBottomInstallView";
    public AdMobBottomInstallView2(Context context) {
        this(context,null);
    }

    public AdMobBottomInstallView2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdMobBottomInstallView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read only inside extractedFormat, so it must be set before show to affect the ad being
     * displayed. It defaults to false, which shows the flag.
     */
    private boolean isNeedHideAdFlag = false;
    public void hideAdFlag(boolean isNeedHideAdFlag){
        this.isNeedHideAdFlag = isNeedHideAdFlag;
    }
    /**
     * nativeAd must be non-null since its placement id is read before anything else. The listener
     * is registered even when the ad turns out to be null.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onTemplateStateListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(),onTemplateStateListener);
        final UnifiedNativeAdView nativeView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_install_2, this, false);
        if (unifiedNativeAd == null) {
            if (onTemplateStateListener != null) {
                onTemplateStateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Filling happens before removeAllViews, so a failure keeps the old content on screen. The
        // failure reaches the listener as code -1 with an inflate error message.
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

        RelativeLayout root = nativeView.findViewById(R.id.ad_admob_bottom_install_root);
        // Zero counts as unset here and for both call-to-action colours, leaving the layout
        // defaults.
        if(backgroundColor != 0){
            root.setBackgroundColor(backgroundColor);
        }
        VideoController videoController = unifiedNativeAd.getVideoController();

        RatioAdmobMediaView adMedia = nativeView.findViewById(R.id.ad_admob_media);
        RatioViewContainerView mediaContainer = nativeView.findViewById(R.id.ad_admob_view_container);
        ImageView imgAdView = mediaContainer.getImageView();
        // When there is no video, only the first image is used; with no usable drawable the
        // container stays visible with nothing set on it.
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

        ImageView flagCover = nativeView.findViewById(R.id.ad_admob_flag_img);

        // GONE removes the flag from layout so neighbouring views can take its space.
        if (isNeedHideAdFlag){
            flagCover.setVisibility(View.GONE);
        }else {
            flagCover.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            flagCover.setVisibility(View.VISIBLE);
        }


        nativeView.setHeadlineView(nativeView.findViewById(R.id.ad_admob_headline));
        nativeView.setCallToActionView(nativeView.findViewById(R.id.ad_admob_call_to_action));
        nativeView.setIconView(nativeView.findViewById(R.id.ad_admob_app_icon));
        // The rating bar and store text are made visible unconditionally. The rating bar is hidden
        // again below when the ad has no star rating.
        BannerRatingBar ratingBar = nativeView.findViewById(R.id.ad_admob_rating_star);
        ratingBar.setVisibility(View.VISIBLE);
        nativeView.setStarRatingView(ratingBar);
        TextView textView = nativeView.findViewById(R.id.ad_admob_store_text);
        textView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView)nativeView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        // Without call-to-action text the button shows a default install string; an empty headline
        // keeps the layout's text.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView)nativeView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView)nativeView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if(callToActionBgColor != 0){
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            // The corner radius is in pixels, not density-independent units.
            drawable.setCornerRadius(30);
            ((TextView)nativeView.getCallToActionView()).setBackgroundDrawable(drawable);
        }

        if(callToActionTextColor != 0){
            ((TextView)nativeView.getCallToActionView()).setTextColor(callToActionTextColor);
        }


        // INVISIBLE keeps the icon's footprint so the row around it keeps its alignment.
        if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
            nativeView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)nativeView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            nativeView.getIconView().setVisibility(View.VISIBLE);
        }

        // getStarRating returns a Double that may be null, and INVISIBLE keeps the rating's space.
        // A rating of 4.5 becomes 4.5f on the bar.
        if (unifiedNativeAd.getStarRating() == null) {
            nativeView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((BannerRatingBar)nativeView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            nativeView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Binding comes last, after the headline, call-to-action, icon and star rating views are
        // registered.
        nativeView.setNativeAd(unifiedNativeAd);
    }
}
