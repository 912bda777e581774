/*
 * Fills a Facebook native ad into a bottom-style template, using the background and call-to-action
 * colors that BaseNativeView holds. show registers the listener with the SDK singleton under the
 * ad's placement id, inflates an outer NativeAdLayout container, and lets inflateView build the ad
 * content inside it before the container replaces this view's children. inflateView binds the
 * advertiser name, body text and call-to-action, adds the ad options view and registers the
 * clickable views with the native ad. A missing native ad, or an exception while building, is
 * reported through onTemplateError with code -1.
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

public class FacebookAutoFillBottomView extends BaseNativeView {

    private static final String TAG = "FacebookAutoFillBottomView";

    public FacebookAutoFillBottomView(@NonNull Context context) {
        this(context, null);
    }

    public FacebookAutoFillBottomView(@NonNull Context context,
                                    @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookAutoFillBottomView(@NonNull Context context,
                                    @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void show(NativeAd ad, com.facebook.ads.NativeAd mNativeAd, OnNativeShowListener listener) {
        // ad is dereferenced here without a check, so it must be non-null; the listener is
        // registered before the native ad is checked.
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(),listener);
        if (mNativeAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        // The container is inflated with this view as its parent for layout params but is not
        // attached; it is added only after inflateView returns, so a failure leaves the current
        // children in place.
        NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_native_container, this , false);
        try{
            inflateView(mNativeAd, nativeAdLayout);
            removeAllViews();
            addView(nativeAdLayout);
        }
        catch (Exception e){
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    private void inflateView(com.facebook.ads.NativeAd mNativeAd, NativeAdLayout nativeAdLayout) {
        // Unbinds the native ad from any views it was registered with before, so showing the same
        // ad again binds it to the new views only.
        mNativeAd.unregisterView();
        RelativeLayout adView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_auto_fill_bottom_view, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        RelativeLayout rootView = adView.findViewById(R.id.ad_facebook_auto_fill_root_view);
        // A value of 0 means no color was set, so the layout's own background is kept.
        if (backgroundColor != 0) rootView.setBackgroundColor(backgroundColor);

        // Create native UI using the ad metadata.
        // Set the Text.
        RatioFacebookMediaView mediaView = adView.findViewById(R.id.ad_facebook_auto_fill_facebook_media);
        AdIconView iconView = adView.findViewById(R.id.ad_facebook_auto_fill_facebook_app_icon);

        TextView headlineView = adView.findViewById(R.id.ad_facebook_auto_fill_headline);
        TextView bodyView = adView.findViewById(R.id.ad_facebook_auto_fill_body);
        TextView callToActionView = adView.findViewById(R.id.ad_facebook_auto_fill_call_to_action);

        // Builds a rounded background with a 30 px corner radius, and only when a call-to-action
        // color is set.
        if (callToActionBgColor != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30);
            callToActionView.setBackgroundDrawable(gradientDrawable);
        }
        if (callToActionTextColor != 0) callToActionView.setTextColor(callToActionTextColor);

        RelativeLayout adChoiceView = adView.findViewById(R.id.ad_facebook_auto_fill_choices_container);

        iconView.setVisibility(View.VISIBLE);
        // Empty fields leave the layout's default text in place instead of clearing it.
        if (!TextUtils.isEmpty(mNativeAd.getAdvertiserName())) {
            headlineView.setText(mNativeAd.getAdvertiserName());
        }

        if (!TextUtils.isEmpty(mNativeAd.getAdBodyText())) bodyView.setText(mNativeAd.getAdBodyText());

        // Uses the default install string when the ad has no call to action or an empty one.
        if(mNativeAd.hasCallToAction() && !TextUtils.isEmpty(mNativeAd.getAdCallToAction()))  {
            callToActionView.setText(mNativeAd.getAdCallToAction());
        } else {
            callToActionView.setText(getResources().getString(R.string.native_install_text_default));
        }

        // Create a AdChoicesView.
        AdOptionsView adChoicesView = new AdOptionsView(getContext(), mNativeAd, nativeAdLayout);
        // The choices container is cleared first, so repeated shows hold one options view.
        adChoiceView.removeAllViews();
        adChoiceView.addView(adChoicesView);

        iconView.setVisibility(View.VISIBLE);

        // Register the native ad view and its view instance with the NativeAd object.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(headlineView);
        clickableViews.add(callToActionView);
        clickableViews.add(mediaView);
        clickableViews.add(iconView);
        clickableViews.add(bodyView);
        // Registers adView as the ad's container, uses mediaView and iconView for media and icon,
        // and makes only the five listed views clickable.
        mNativeAd.registerViewForInteraction(adView ,mediaView ,iconView ,clickableViews);
    }

}
