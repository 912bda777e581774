/*
 * Renders a com.facebook.ads native ad into this view as a template with media, icon, advertiser
 * name, a call-to-action button and optional sponsored and social labels. show registers the
 * listener through Noxmobi.getInstance() under the placement id and reports an error when the ad
 * is null. Otherwise it inflates an outer NativeAdLayout and hands it to inflateView, which fills
 * the inner layout, applies the inherited colors, attaches the ad options view and registers the
 * click targets. The container replaces this view's children only if inflateView returned without
 * throwing, so a failed fill leaves the previous content showing.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import com.talvirio.sdk.R;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookBottomInstallView2 extends BaseNativeView {
    private static final String TAG = "FacebookBottomInstallView";

    public FacebookBottomInstallView2(@NonNull Context context) {
        this(context, null);
    }

    public FacebookBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void show(NativeAd nativeAd, com.facebook.ads.NativeAd ad, OnNativeShowListener listener) {
        // Registration happens before the null check, so it is done even when the call then fails
        // with the source error.
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), listener);

        if (ad == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        NativeAdLayout nativeVideoView;
        // Inflated with attachToRoot false, so it takes layout parameters from this view without
        // being added yet; it is attached only at the end of the try block.
        nativeVideoView = (NativeAdLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_facebook_native_container, this, false);

        try {
            inflateView(ad, nativeVideoView);

            // Old children are cleared only after the fill succeeded; any exception from
            // inflateView goes to the listener as an inflate error and the view keeps what it
            // showed before.
            this.removeAllViews();
            this.addView(nativeVideoView);
        } catch (Exception e) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    /**
     * Expects the freshly inflated NativeAdLayout from show; it becomes both the parent of the
     * inner layout and the anchor of the ad options view.
     */
    private void inflateView(com.facebook.ads.NativeAd ad, NativeAdLayout nativeVideoView) {
        // Detaches the ad from views registered by an earlier show, so it can be registered again
        // against the new layout at the end of this method.
        ad.unregisterView();
        RelativeLayout nativeContainerView = (RelativeLayout) LayoutInflater.
                from(getContext()).inflate(R.layout.ad_facebook_bottom_install_view_2,
                nativeVideoView,
                false);

        nativeVideoView.removeAllViews();
        nativeVideoView.addView(nativeContainerView);

        RelativeLayout rootLayout = nativeContainerView
                .findViewById(R.id.ad_facebook_bottom_install_root);
        // The inherited color settings use 0 as unset, so a fully transparent value (0x00000000)
        // is never applied and the layout's own background stays.
        if (backgroundColor != 0) {
            rootLayout.setBackgroundColor(backgroundColor);
        }

        RatioFacebookMediaView mediaView = nativeContainerView.findViewById(R.id.ad_facebook_media);
        AdIconView iconView = nativeContainerView.findViewById(R.id.ad_facebook_app_icon);
        TextView headline = nativeContainerView.findViewById(R.id.ad_facebook_headline);
        TextView body = nativeContainerView.findViewById(R.id.ad_facebook_body);
        TextView storeText = nativeContainerView.findViewById(R.id.ad_facebook_store_text);
        TextView callToAction = nativeContainerView.findViewById(R.id.ad_facebook_call_to_action);
        // With a button color set, the layout background is replaced by a fresh rounded rectangle
        // with a 30-pixel corner radius; with 0 the layout styling is kept.
        if (callToActionBgColor != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30f);
            callToAction.setBackgroundDrawable(gradientDrawable);
        }
        if (callToActionTextColor != 0) {
            callToAction.setTextColor(callToActionTextColor);
        }

        // Body, store text and flag image are hidden whatever the ad holds; body is still added to
        // the clickable list below.
        body.setVisibility(View.GONE);
        storeText.setVisibility(View.GONE);
        View flagImg = nativeContainerView
                .findViewById(R.id.ad_facebook_flag_img);
        flagImg.setVisibility(View.GONE);
        RelativeLayout optionLayout = nativeContainerView
                .findViewById(R.id.ad_facebook_choices_container);

        iconView.setVisibility(VISIBLE);

        TextView sponsoredText = nativeContainerView.findViewById(R.id.ad_facebook_sponsored_text);
        TextView socialText = nativeContainerView.findViewById(R.id.ad_facebook_social_context);

        // Empty or null values leave the layout's default text and visibility; the sponsored and
        // social labels become visible only when the ad supplies them.
        if (!TextUtils.isEmpty(ad.getAdvertiserName())) {
            headline.setText(ad.getAdvertiserName());
        }
        if (!TextUtils.isEmpty(ad.getSponsoredTranslation())) {
            sponsoredText.setText(ad.getSponsoredTranslation());
            sponsoredText.setVisibility(VISIBLE);
        }
        // Example: hasCallToAction true with an empty label takes the else branch and shows the
        // default install string resource rather than blank text.
        if (ad.hasCallToAction() && !TextUtils.isEmpty(ad.getAdCallToAction())) {
            callToAction.setText(ad.getAdCallToAction());
        } else {
            callToAction.setText(getResources().getString(R.string.native_install_text_default));
        }
        if (!TextUtils.isEmpty(ad.getAdSocialContext())) {
            socialText.setText(ad.getAdSocialContext());
            socialText.setVisibility(VISIBLE);
        }

        // The options view is bound to the outer NativeAdLayout and replaces anything left in the
        // choices container.
        AdOptionsView adOptionsView = new AdOptionsView(getContext(),
                ad,
                nativeVideoView);
        optionLayout.removeAllViews();
        optionLayout.addView(adOptionsView);
        iconView.setVisibility(VISIBLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(headline);
        clickableViews.add(callToAction);
        clickableViews.add(mediaView);
        clickableViews.add(iconView);
        clickableViews.add(body);
        clickableViews.add(sponsoredText);
        clickableViews.add(socialText);

        // The inner container is the registered root, with mediaView and iconView as the ad's
        // media and icon targets and the seven listed views as click targets.
        ad.registerViewForInteraction(nativeContainerView, mediaView, iconView, clickableViews);
    }
}
