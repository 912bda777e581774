/*
 * Fills a feed-card layout with a unified AdMob native ad and shows it as this view's only child.
 * show registers the listener, inflates the layout and passes the inflated root to
 * populateInstallNativeAdView, which locates the UnifiedNativeAdView inside it, picks video or
 * static image media, sets text, colors and icon, then binds the ad. All styling comes from fields
 * inherited from BaseNativeView, each ignored when it is 0. Failures are reported to the listener
 * as onTemplateError with code -1.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class AdMobNativeFeedCardView extends BaseNativeView {

    private static final String TAG = AdMobNativeFeedCardView.class.getSimpleName();

    /**
     * Defaults to false so the ad flag is shown; read during population only.
     */
    private boolean isNeedHideAdFlag = false;
    /**
     * Each constructor calls the matching superclass constructor directly.
     */
    public AdMobNativeFeedCardView(@NonNull Context context) {
        super(context);
    }

    public AdMobNativeFeedCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobNativeFeedCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideAdFlag(boolean needHideAdFlag){
        this.isNeedHideAdFlag = needHideAdFlag;
    }

    public void show(final NativeAd ad, UnifiedNativeAd unifiedNativeAd,
                     final OnNativeShowListener listener) {

        // Registered before any validation, so a later null ad or populate failure still leaves
        // this listener attached to the placement.
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(), listener);

        // The inflated root is kept as a plain View because the UnifiedNativeAdView is a
        // descendant found by id during population.
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_feed_card, this,false);
        if(unifiedNativeAd == null){
            if(listener != null){
                listener.onTemplateError(-1,"ad source error");
            }
            return;
        }
        // A thrown exception skips removeAllViews and addView, leaving any earlier ad displayed.
        try {
            populateInstallNativeAdView(unifiedNativeAd,adView);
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
     * v is the inflated layout root; the ad view and the background root are both looked up inside
     * it.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, View v) {

        UnifiedNativeAdView adView = (UnifiedNativeAdView) v.findViewById(R.id.ad_admob_feed_card_root);

        // On a null ad or a layout without the ad view, nothing is populated, yet show still
        // attaches the inflated layout.
        if (null == unifiedNativeAd || null == adView) {
            return;
        }


        LinearLayout rootView = (LinearLayout) v.findViewById(R.id.ad_admob_feed_card_root_view);

        // Drawable resource wins over background color; each is applied only when non-zero.
        if(backgroundDrawable != 0){
            rootView.setBackgroundResource(backgroundDrawable);
        }else if(backgroundColor != 0){
            rootView.setBackgroundColor(backgroundColor);
        }

        VideoController vc = unifiedNativeAd.getVideoController();
        RatioAdmobMediaView mediaView = (RatioAdmobMediaView) adView.findViewById(R.id.ad_admob_feed_card_media);
        RatioViewContainerView containerView = (RatioViewContainerView) adView.findViewById(R.id.ad_admob_feed_card_view_container);
        ImageView imageView = containerView.getImageView();
        // Video ads register the media view and hide the image container; otherwise the image view
        // is registered and the media view hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            containerView.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            containerView.setVisibility(VISIBLE);
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);
            final List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
            // Only the first image is used; if there is none or its drawable is null, the
            // container stays visible and empty.
            if (images != null && images.size() > 0) {
                if (images.get(0).getDrawable() != null) {
                    containerView.setImage(images.get(0).getDrawable());
                }
            }
        }

        ImageView animLayout = (ImageView) adView.findViewById(R.id.ad_admob_feed_card_flag_img);
        if(isNeedHideAdFlag){
            animLayout.setVisibility(View.GONE);
        }else {
            // The flag drawable is reassigned from resources each time before it is made visible.
            animLayout.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            animLayout.setVisibility(View.VISIBLE);

        }

        // All asset views are registered here before any text is set, and before setNativeAd at
        // the end.
        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_feed_card_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_feed_card_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_feed_card_app_icon));
        adView.setBodyView(adView.findViewById(R.id.ad_admob_feed_card_desc));

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }
        // Falls back to the default install string when the ad has no call-to-action text.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }
        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        // Rounded 30-pixel button background created only for a non-zero configured color.
        if(callToActionBgColor != 0){
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            drawable.setCornerRadius(30);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(drawable);
        }
        if(callToActionTextColor != 0){
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }
        // Headline and body colors, unlike the other templates, are also overridable here; 0
        // leaves the layout colors.
        if(headlineTextColor != 0){
            ((TextView) adView.getHeadlineView()).setTextColor(headlineTextColor);
        }
        if(bodyTextColor != 0){
            ((TextView) adView.getBodyView()).setTextColor(bodyTextColor);
        }

        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space so the text beside it does not shift.
            adView.getIconView().setVisibility(INVISIBLE);
        }
        adView.setNativeAd(unifiedNativeAd);
    }

}
