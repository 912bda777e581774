/*
 * Shows a unified AdMob native ad in a card layout that replaces any current child of this view.
 * show registers the listener for the placement, inflates the card and calls
 * populateNativeCardAdView to apply the inherited background and call-to-action styling, register
 * the text and icon views and bind the ad. There is no media or image area; only body, headline,
 * call-to-action, icon and the optional ad flag are filled. Errors go to the listener's
 * onTemplateError with code -1.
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
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobNativeCardView extends BaseNativeView {

    private static final String TAG = "AdMobNaiveCardView";
    /**
     * Consulted only during population, so hideAdFlag must be called before show for it to apply.
     */
    private boolean isNeedHideAdFlag = false;

    /**
     * Both shorter constructors funnel into the three-argument one with a null attribute set and
     * style 0.
     */
    public AdMobNativeCardView(Context context) {
        this(context, null);
    }

    public AdMobNativeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobNativeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideAdFlag(boolean needHideAdFlag){
        this.isNeedHideAdFlag = needHideAdFlag;
    }

    public void show(final NativeAd ad, UnifiedNativeAd unifiedNativeAd,
                     final OnNativeShowListener listener) {


        // The listener is registered before the null check, so it remains registered for the
        // placement even when show then fails; ad must not be null.
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(), listener);

        // Inflated without attaching so that population can fail without changing what is
        // currently displayed.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_card_view, this,false);
        if(unifiedNativeAd == null){
            if(listener != null){
                listener.onTemplateError(-1,"ad source error");
            }
            return;
        }

        // If populating throws, removeAllViews is never reached and the old card remains while the
        // listener receives "ad inflate error".
        try {
            populateNativeCardAdView(unifiedNativeAd,adView);
            removeAllViews();
            addView(adView);
        }catch (Exception e){
            if(listener != null){
                listener.onTemplateError(-1,"ad inflate error");
            }
            e.printStackTrace();
        }

    }

    private void populateNativeCardAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        if (unifiedNativeAd == null) {
            return;
        }

        RelativeLayout rootView =  (RelativeLayout) adView.findViewById(R.id.nox_admob_card_root);
        // A background drawable resource takes priority; the color is used only when no drawable
        // is set, and 0 means unset for both.
        if(backgroundDrawable != 0){
            rootView.setBackgroundResource(backgroundDrawable);
        }else if(backgroundColor != 0){
            rootView.setBackgroundColor(backgroundColor);
        }

        adView.setBodyView(adView.findViewById(R.id.nox_admob_card_body));
        // Despite the variable name this is the ad flag image, shown unless hiding was requested.
        ImageView animLayout = (ImageView) adView.findViewById(R.id.nox_admob_card_flag_img);
        if (isNeedHideAdFlag) {
            animLayout.setVisibility(View.GONE);
        } else {
            animLayout.setVisibility(View.VISIBLE);
        }

        adView.setHeadlineView(adView.findViewById(R.id.nox_admob_card_headline));
        adView.setCallToActionView(adView.findViewById(R.id.nox_admob_card_install));
        adView.setIconView(adView.findViewById(R.id.nox_admob_card_icon));

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        // Empty or null call-to-action text is replaced by the default install string resource.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // Rounded 30-pixel background built only when a call-to-action color was configured; 0
        // keeps the layout's style.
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
            // INVISIBLE rather than GONE keeps the icon's space, so the card layout does not shift
            // when the icon is missing.
            adView.getIconView().setVisibility(INVISIBLE);
        }

        // Binding happens last, after every asset view has been registered on adView.
        adView.setNativeAd(unifiedNativeAd);
    }

}
