/*
 * Card-style native template that inflates a card layout as a UnifiedNativeAdView, fills text,
 * icon and colors from a Google UnifiedNativeAd, and makes it this view's only child. It reads
 * inherited styling fields where 0 means unset; a background drawable resource wins over a
 * background color. The ad flag follows hideAdFlag as set before show. Errors reach the listener
 * as onTemplateError(-1, ...).
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import com.talvirio.sdk.R;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class DFPNativeCardView extends BaseNativeView {
    private static final String TAG = "AdMobNaiveCardView";
    private boolean isNeedHideAdFlag = false;

    public DFPNativeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DFPNativeCardView(Context context) {
        this(context, null);
    }

    public DFPNativeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void hideAdFlag(boolean isNeedHideAdFlag) {
        this.isNeedHideAdFlag = isNeedHideAdFlag;
    }

    /**
     * The listener is registered before the null check, and the old child is replaced only after
     * the new card is fully populated.
     */
    public void show(NativeAd ad, UnifiedNativeAd unifiedNativeAd, final OnNativeShowListener onNativeShowListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(), onNativeShowListener);
        final UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_dfp_card_view, this, false);
        if (unifiedNativeAd == null) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        
        try {
            populateNativeCardAdView(unifiedNativeAd, nativeAdView);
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
     * The card has no media or image asset. Only body, headline, call to action and icon are
     * registered, and the ad is attached last.
     */
    private void populateNativeCardAdView(final UnifiedNativeAd nativeAd, final UnifiedNativeAdView nativeAdView) {
        if (nativeAd == null) {
            return;
        }
        RelativeLayout rootView = nativeAdView.findViewById(R.id.nox_dfp_card_root);
        // Example: backgroundDrawable non-zero applies that resource and ignores backgroundColor.
        // Both 0 keep the layout's background.
        if (backgroundDrawable != 0) {
            rootView.setBackgroundResource(backgroundDrawable);
        } else if (backgroundColor != 0) {
            rootView.setBackgroundColor(backgroundColor);
        }
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.nox_dfp_card_body));
        ImageView flagImage = nativeAdView.findViewById(R.id.nox_dfp_card_flag_img);
        if (isNeedHideAdFlag) {
            flagImage.setVisibility(GONE);
        } else {
            flagImage.setVisibility(VISIBLE);
        }
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.nox_dfp_card_headline));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.nox_dfp_card_install));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.nox_dfp_card_icon));

        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // Empty call-to-action text falls back to the default install string.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) nativeAdView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // Rounded 30-pixel-radius fill, applied only when a custom color was set.
        if (callToActionBgColor != 0) {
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
            // INVISIBLE rather than GONE keeps the icon's space, so the card layout does not shift
            // when an ad has no icon.
            nativeAdView.getIconView().setVisibility(INVISIBLE);
        }
        nativeAdView.setNativeAd(nativeAd);
    }
}
