/*
 * Renders a unified AdMob native ad into the floating template layout and makes it this view's
 * only child. show registers the listener for the placement, inflates the layout and passes it to
 * populateInstallNativeAdView. That method chooses between the video media view and the static
 * image container, fills the text, call-to-action and icon views, applies the colors inherited
 * from BaseNativeView, and binds the ad last. Failures reach the listener as onTemplateError with
 * code -1. A call to hideAdFlag only affects ads populated after it.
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

public class AdMobMagicFloatView extends BaseNativeView {

    private static final String TAG = AdMobMagicFloatView.class.getSimpleName();
    /**
     * Read only while populating, so it must be set before show; the default false keeps the ad
     * flag image visible.
     */
    private boolean isNeedHideAdFlag = false;

    public AdMobMagicFloatView(Context context) {
        this(context, null);
    }

    public AdMobMagicFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobMagicFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the choice without touching views already shown; the next show call applies it.
     */
    public void hideAdFlag(boolean needHideAdFlag){
        this.isNeedHideAdFlag = needHideAdFlag;
    }

    public void show(final NativeAd ad, UnifiedNativeAd UnifiedNativeAd,
                     final OnNativeShowListener listener) {


        // Registration runs before the null check, so the listener stays registered for the
        // placement even when the ad source is missing; ad itself must be non-null here.
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(), listener);

        // attachToRoot is false so the inflated tree gets layout params from this parent but is
        // attached only after it has been populated.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_magic_float, this, false);
        if(UnifiedNativeAd == null){
            if(listener != null){
                listener.onTemplateError(-1,"ad source error");
            }
            return;
        }
        // Populating comes before removeAllViews, so if any cast or lookup throws, the previously
        // shown ad stays in place and only the error callback fires.
        try {
            populateInstallNativeAdView(UnifiedNativeAd, adView);
            removeAllViews();
            addView(adView);
        }catch (Exception e){
            if(listener != null){
                listener.onTemplateError(-1,"ad inflate error");
            }
            e.printStackTrace();
        }

    }

    /**
     * Returns without changes on a null ad; otherwise every asset view must be registered on
     * adView before setNativeAd binds the ad.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        if (unifiedNativeAd == null) {
            return;
        }

        RelativeLayout rootView =  (RelativeLayout) adView.findViewById(R.id.ad_admob_float_root_view);

        // Zero counts as "not set", so a fully transparent color of 0 cannot be applied and the
        // layout's own background remains.
        if(backgroundColor != 0){
            rootView.setBackgroundColor(backgroundColor);
        }

        VideoController vc = unifiedNativeAd.getVideoController();
        RatioAdmobMediaView mediaView = (RatioAdmobMediaView) rootView.findViewById(R.id.ad_admob_float_admob_media);
        RatioViewContainerView containerView = (RatioViewContainerView) rootView.findViewById(R.id.ad_admob_float_view_container);
        ImageView imageView = containerView.getImageView();
        // Exactly one of the two media areas stays visible: the media view for video ads,
        // otherwise the ratio image container.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            containerView.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            containerView.setVisibility(VISIBLE);
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);

            // Only the first image is shown; an empty list or a null drawable leaves the container
            // visible with no image set.
            final List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
            if (images != null && images.size() > 0) {
                if (images.get(0).getDrawable() != null) {
                    containerView.setImage(images.get(0).getDrawable());
                }
            }
        }

        // Visibility is set in both branches because the flag state may differ from whatever the
        // layout declares.
        ImageView flag =  (ImageView) rootView.findViewById(R.id.ad_admob_float_flag_img);
        if(isNeedHideAdFlag){
            flag.setVisibility(GONE);
        }else {
            flag.setVisibility(VISIBLE);
        }

        // These views are looked up inside rootView, the float root, rather than across the whole
        // adView.
        adView.setBodyView(rootView.findViewById(R.id.ad_admob_float_body));
        adView.setHeadlineView(rootView.findViewById(R.id.ad_admob_float_headline));
        adView.setCallToActionView(rootView.findViewById(R.id.ad_admob_float_call_to_action));
        adView.setIconView(rootView.findViewById(R.id.ad_admob_float_app_icon));

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        // An empty call-to-action falls back to the default install string resource, so the button
        // never stays blank.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // Builds a fresh rounded background (radius 30 pixels) each time; when the color is 0 the
        // layout's button background is kept.
        if(callToActionBgColor != 0){
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            drawable.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(drawable);
        }
        if(callToActionTextColor != 0){
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        } else {
            // Without an icon the icon's whole parent container is hidden with GONE, collapsing
            // its space, unlike the other templates that leave a gap.
            final View layout = (View) adView.getIconView().getParent();
            if (layout != null) {
                layout.setVisibility(GONE);
            }
        }

        // Must come after all setXxxView calls so the ad binds to the views registered above.
        adView.setNativeAd(unifiedNativeAd);
    }

}
