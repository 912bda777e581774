/*
 * Renders a com.facebook.ads native ad as a feed card with media, icon, headline, description,
 * call to action and an optional flag image. show registers the listener under the placement id
 * and rejects a null ad. It then inflates an outer NativeAdLayout for inflateView and swaps it in
 * as this view's only child if nothing threw. inflateView inflates the card into that layout,
 * applies the inherited background, button and text colors, sets the flag from hideAdFlag, fills
 * the text and registers the card with the ad. hideAdFlag only sets a field, so it must be called
 * before show to affect a render.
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
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeFeedCardView extends BaseNativeView {


    /**
     * Read only in inflateView; false by default, so the flag shows unless hideAdFlag(true) was
     * called before show.
     */
    private boolean isNeedHideAdFlag = false;

    public FacebookNativeFeedCardView(@NonNull Context context) {
        super(context);
    }

    public FacebookNativeFeedCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookNativeFeedCardView(@NonNull Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Takes effect on the next show call; a card already on screen is not updated.
     */
    public void hideAdFlag(boolean isNeedHideAdFlag) {
        this.isNeedHideAdFlag = isNeedHideAdFlag;
    }

    public void show(NativeAd nativeAd, com.facebook.ads.NativeAd ad, OnNativeShowListener listener) {
        String loadId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(loadId, listener);

        if (ad == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        NativeAdLayout nativeVideoView;
        // Inflated without attaching; it becomes this view's child only after inflateView
        // succeeds, otherwise the listener gets an inflate error and the old content stays.
        nativeVideoView = (NativeAdLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_facebook_native_container, this, false);

        try {
            inflateView(ad, nativeVideoView);

            this.removeAllViews();
            this.addView(nativeVideoView);
        } catch (Exception e) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void inflateView(com.facebook.ads.NativeAd nativeAd, NativeAdLayout nativeVideoView) {
        // Detaches the ad from views of an earlier show so the register call at the end can bind
        // it to the new card.
        nativeAd.unregisterView();
        RelativeLayout nativeContainerView = (RelativeLayout) LayoutInflater.
                from(getContext()).inflate(R.layout.ad_facebook_native_feed_card,
                nativeVideoView,
                false);

        // Cleared before the add so the outer layout holds exactly one card.
        nativeVideoView.removeAllViews();
        nativeVideoView.addView(nativeContainerView);

        RelativeLayout rootLayout = nativeContainerView
                .findViewById(R.id.ad_facebook_feed_card_root);

        // backgroundDrawable wins over backgroundColor; both at 0 keep the layout's background.
        if (backgroundDrawable != 0) {
            rootLayout.setBackgroundResource(backgroundDrawable);
        } else if (backgroundColor != 0) {
            rootLayout.setBackgroundColor(backgroundColor);
        }

        RatioFacebookMediaView mediaView = nativeContainerView.findViewById(R.id.ad_facebook_feed_card_media);
        AdIconView iconView = nativeContainerView.findViewById(R.id.ad_facebook_feed_card_app_icon);
        TextView headline = nativeContainerView.findViewById(R.id.ad_facebook_feed_card_headline);
        TextView callToAction = nativeContainerView.findViewById(R.id.ad_facebook_feed_card_call_to_action);
        // A set color gives the button a fresh rounded rectangle with a 30-pixel radius; 0 keeps
        // the layout's button background.
        if (callToActionBgColor != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30f);
            callToAction.setBackgroundDrawable(gradientDrawable);
        }


        ImageView flagImg = nativeContainerView
                .findViewById(R.id.ad_facebook_feed_card_flag_img);
        // The flag depends only on the field set by hideAdFlag, not on anything in the ad.
        if (isNeedHideAdFlag) {
            flagImg.setVisibility(GONE);
        } else {
            flagImg.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
            flagImg.setVisibility(VISIBLE);
        }

        TextView body = nativeContainerView.findViewById(R.id.ad_facebook_feed_card_desc);

        if (callToActionTextColor != 0) {
            callToAction.setTextColor(callToActionTextColor);
        }

        // Headline and body colors follow the same rule of 0 meaning unset.
        if (headlineTextColor != 0) {
            headline.setTextColor(headlineTextColor);
        }
        if (bodyTextColor != 0) {
            body.setTextColor(bodyTextColor);
        }


        RelativeLayout optionLayout = nativeContainerView
                .findViewById(R.id.ad_facebook_feed_card_choices_container);

        iconView.setVisibility(VISIBLE);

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
        // The description tries body text first, then social context; if both are empty the view
        // keeps its layout text and visibility. Example: empty body text with social context "2k
        // installs" shows "2k installs".
        if (!TextUtils.isEmpty(nativeAd.getAdBodyText())) {
            body.setText(nativeAd.getAdBodyText());
            body.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(nativeAd.getAdSocialContext())) {
            body.setText(nativeAd.getAdSocialContext());
            body.setVisibility(VISIBLE);
        }

        // Bound to the outer NativeAdLayout and replacing any earlier content of the choices
        // container.
        AdOptionsView adOptionsView = new AdOptionsView(getContext(),
                nativeAd,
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

        // The inner card is the registered root; the media and icon views are passed as the ad's
        // render targets and also listed as click targets with headline, button and body.
        nativeAd.registerViewForInteraction(nativeContainerView, mediaView, iconView, clickableViews);
    }
}
