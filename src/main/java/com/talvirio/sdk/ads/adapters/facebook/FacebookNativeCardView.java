/*
 * Renders a com.facebook.ads NativeBannerAd as a card with icon, headline, description, call to
 * action and a sponsored marker. show registers the listener under the placement id, rejects a
 * null ad and inflates a container layout for inflateView. The container replaces this view's
 * children only when the fill did not throw. inflateView finds the NativeAdLayout inside the
 * container and inflates the card into it. It then applies the inherited background and button
 * colors, fills text from the ad, attaches an AdChoicesView and registers the container with an
 * icon view and no media view.
 */
package com.talvirio.sdk.ads.adapters.facebook;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeCardView extends BaseNativeView {


    public FacebookNativeCardView(@NonNull Context context) {
        this(context, null);
    }

    public FacebookNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void show(NativeAd nativeAd, NativeBannerAd facebookBannerAd, OnNativeShowListener listener) {
        String loadId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(loadId, listener);
        if (facebookBannerAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Here the container is a plain View; inflateView finds the NativeAdLayout inside it by
        // id, so the layout must contain nox_facebook_card_view_root of that type.
        View nativeVideoView = LayoutInflater.from(getContext())
                .inflate(R.layout.ad_facebook_card_view_container, this, false);

        try {
            inflateView(facebookBannerAd, nativeVideoView);

            this.removeAllViews();
            this.addView(nativeVideoView);
        } catch (Exception e) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void inflateView(NativeBannerAd nativeAd, View rootView) {
        // Clears any earlier registration; the NativeAdLayout comes from a freshly inflated
        // container, so the card is simply appended to it.
        nativeAd.unregisterView();
        NativeAdLayout nativeVideoView = rootView.findViewById(R.id.nox_facebook_card_view_root);
        RelativeLayout nativeContainerView = (RelativeLayout) LayoutInflater.
                from(getContext()).inflate(R.layout.ad_facebook_native_card_view,
                nativeVideoView,
                false);
        nativeVideoView.addView(nativeContainerView);
        RelativeLayout rootLayout = nativeContainerView
                .findViewById(R.id.ad_facebook_native_card_root);

        // A drawable resource takes priority over a color: with both set only backgroundDrawable
        // shows, and with both 0 the layout's own background stays.
        if (backgroundDrawable != 0) {
            rootLayout.setBackgroundResource(backgroundDrawable);
        } else if (backgroundColor != 0) {
            rootLayout.setBackgroundColor(backgroundColor);
        }

        AdIconView iconView = nativeContainerView.findViewById(R.id.ad_facebook_card_app_icon);
        TextView headline = nativeContainerView.findViewById(R.id.ad_facebook_card_headline);
        TextView body = nativeContainerView.findViewById(R.id.ad_facebook_card_body);
        TextView callToAction = nativeContainerView.findViewById(R.id.ad_facebook_card_call_to_action);
        // Rounded 30-pixel button background, applied only when a color is set; 0 keeps the layout
        // styling.
        if (callToActionBgColor != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30f);
            callToAction.setBackgroundDrawable(gradientDrawable);
        }
        if (callToActionTextColor != 0) {
            callToAction.setTextColor(callToActionTextColor);
        }

        ImageView flagImg = nativeContainerView
                .findViewById(R.id.ad_facebook_card_flag_img);

        TextView flagText = nativeContainerView.findViewById(R.id.ad_facebook_card_fill_sponsored_flag);
        // When the ad supplies a localized sponsored label, that text is shown and the flag image
        // is hidden; otherwise the packaged flag drawable is shown and the flag text keeps its
        // layout value.
        if (!TextUtils.isEmpty(nativeAd.getSponsoredTranslation())) {
            flagImg.setVisibility(GONE);
            flagText.setText(nativeAd.getSponsoredTranslation());
        } else {
            flagImg.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            flagImg.setVisibility(VISIBLE);
        }

        RelativeLayout optionLayout = nativeContainerView
                .findViewById(R.id.ad_facebook_card_choices_container);

        iconView.setVisibility(VISIBLE);

        // The description comes from the link description, not the body text; empty values leave
        // the layout's default text.
        if (!TextUtils.isEmpty(nativeAd.getAdLinkDescription())) {
            body.setText(nativeAd.getAdLinkDescription());
        }

        if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
            headline.setText(nativeAd.getAdvertiserName());
        }
        // Falls back to the default install string both when there is no call to action and when
        // its label is empty.
        if (nativeAd.hasCallToAction() && !TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
            callToAction.setText(nativeAd.getAdCallToAction());
        } else {
            callToAction.setText(getResources().getString(R.string.native_install_text_default));
        }

        // The badge replaces anything left in the choices container, so repeated shows do not
        // stack badges.
        AdChoicesView adOptionsView = new AdChoicesView(getContext(),
                nativeAd,
                true);
        optionLayout.removeAllViews();
        optionLayout.addView(adOptionsView);
        iconView.setVisibility(VISIBLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(headline);
        clickableViews.add(callToAction);
        clickableViews.add(iconView);
        clickableViews.add(body);
        // The whole inflated container rootView is the registered root, and the three-argument
        // form passes the icon view with no media view; headline, button, icon and body are the
        // click targets.
        nativeAd.registerViewForInteraction(rootView, iconView, clickableViews);
    }
}
