/*
 * Fills a Facebook native ad into a bottom install layout held in this FrameLayout. show reports a
 * missing entity or native ad through onTemplateError with code -1, registers the listener with
 * the SDK singleton under the placement id, and inflates an outer NativeAdLayout container.
 * inflateView then builds the ad content inside that container before the container replaces this
 * view's children. inflateView unbinds the ad from earlier views, fills the advertiser name, body
 * and call-to-action, adds the ad options view and registers the clickable views. This view
 * applies no custom colors, and exceptions thrown while building pass on to the caller.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import com.talvirio.sdk.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookBottomInstallView extends FrameLayout {

    private static final String TAG = "FacebookBottomInstallView";

    public FacebookBottomInstallView(@NonNull Context context) {
        this(context, null);
    }



    public FacebookBottomInstallView(@NonNull Context context,
                                    @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookBottomInstallView(@NonNull Context context,
                                    @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(NativeAd ad, com.facebook.ads.NativeAd mNativeAd, OnNativeShowListener listener) {
        // A null entity is reported before any registration, because its placement id is needed to
        // register the listener.
        if (ad == null){
            if (listener != null){
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(), listener);

        // By this point the listener is already registered under the placement id, so a null
        // native ad is reported after registration.
        if (mNativeAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1,"ad source error");
            }
            return;
        }
        // The container is inflated with this view as its parent for layout params but is attached
        // only after inflateView has filled it.
        NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_native_container, this , false);
        inflateView(mNativeAd, nativeAdLayout);
        removeAllViews();
        addView(nativeAdLayout);
    }

    private void inflateView(com.facebook.ads.NativeAd mNativeAd, NativeAdLayout nativeAdLayout) {
        // Unbinds the native ad from views it was registered with earlier, so a new show binds it
        // only to the views built here.
        mNativeAd.unregisterView();
        RelativeLayout adView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_bottom_install_view, nativeAdLayout, false);

        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Create native UI using the ad metadata.
        // Set the Text.
        RatioFacebookMediaView mediaView = adView.findViewById(R.id.ad_facebook_media);
        AdIconView iconView = adView.findViewById(R.id.ad_facebook_app_icon);

        TextView headlineView = adView.findViewById(R.id.ad_facebook_headline);
        TextView bodyView = adView.findViewById(R.id.ad_facebook_body);
        TextView callToActionView = adView.findViewById(R.id.ad_facebook_call_to_action);
        RelativeLayout adChoiceView = adView.findViewById(R.id.ad_facebook_choices_container);

        iconView.setVisibility(View.VISIBLE);
        // An empty advertiser name or body leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mNativeAd.getAdvertiserName())) {
            headlineView.setText(mNativeAd.getAdvertiserName());
        }

        if (!TextUtils.isEmpty(mNativeAd.getAdBodyText())) {
            bodyView.setText(mNativeAd.getAdBodyText());
        }

        // Uses the default install string when the ad has no call to action or an empty one.
        if(mNativeAd.hasCallToAction() && !TextUtils.isEmpty(mNativeAd.getAdCallToAction()))  {
            callToActionView.setText(mNativeAd.getAdCallToAction());
        }
        else{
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
        // Registers adView as the ad's container, with mediaView and iconView for media and icon;
        // only the five listed views react to clicks.
        mNativeAd.registerViewForInteraction(adView ,mediaView ,iconView ,clickableViews);
    }

}
