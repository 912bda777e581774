/*
 * Shows a com.facebook.ads native ad as a compact icon tile: icon image, advertiser name and an ad
 * choices badge. initView, the base class hook, inflates the tile and caches its child views in
 * fields. show first restyles those cached views from the inherited size, margin and color
 * settings via relayoutView, registers the listener, then fills them via inflateAd and makes the
 * tile this view's only child. Both helpers read the cached fields, so initView must have set them
 * before show runs.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import com.talvirio.sdk.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeIconView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FacebookIconView extends BaseNativeIconView {
    /**
     * Tile root inflated in initView and re-added to this view by each successful show.
     */
    private RelativeLayout facebookIconView;
    /**
     * Inner layout that takes the background color and is the registered root of the ad.
     */
    private LinearLayout facebookRootLayout;
    /**
     * Icon whose margins and width come from the inherited icon settings in relayoutView.
     */
    private RatioFacebookAdIconView adIconView;
    private TextView facebookIconText;
    /**
     * Holds the AdChoicesView; cleared on every fill so only one badge is shown.
     */
    private RelativeLayout facebookIconSponsoredContainer;

    public FacebookIconView(@NonNull Context context) {
        super(context);
    }

    public FacebookIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookIconView(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Inflated with attachToRoot false; the tile is attached to this view only in show, after
        // a fill that did not throw.
        facebookIconView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_icon_view
                , this, false);
        facebookRootLayout = facebookIconView.findViewById(R.id.ad_facebook_icon_layout);
        adIconView = (RatioFacebookAdIconView) facebookIconView.findViewById(R.id.ad_facebook_icon_image);
        facebookIconText = facebookIconView.findViewById(R.id.ad_facebook_icon_text);
        facebookIconSponsoredContainer = (RelativeLayout) facebookIconView.findViewById(R.id.ad_facebook_icon_choices_container);

    }


    public void show(NativeAd nativeAd, com.facebook.ads.NativeAd ad, OnNativeShowListener listener) {
        // Styling runs before the null-ad check, so it is applied to the cached views even when
        // show then reports a source error.
        relayoutView();

        String loadId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(loadId, listener);
        if (ad == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        try {
            inflateAd(ad);

            this.removeAllViews();
            this.addView(facebookIconView);
        } catch (Exception e) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad inflate error");
            }
            e.printStackTrace();
        }
    }

    /**
     * The icon and text params are cast to LinearLayout.LayoutParams, so the layout must place
     * both inside a LinearLayout. Float settings are truncated to int pixels: an iconLeftMargin of
     * 12.8 becomes 12.
     */
    private void relayoutView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adIconView.getLayoutParams();
        layoutParams.rightMargin = (int) iconRightMargin;
        layoutParams.topMargin = (int) iconTopMargin;
        layoutParams.leftMargin = (int) iconLeftMargin;
        layoutParams.bottomMargin = (int) iconBottomMargin;

        // A width of 0 or less keeps the layout's width; the height is never changed here.
        if (iconWidth > 0) {
            layoutParams.width = (int) iconWidth;
        }
        adIconView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams fbIconTextParam = (LinearLayout.LayoutParams) facebookIconText.getLayoutParams();
        fbIconTextParam.topMargin = (int) innerPadding;
        facebookIconText.setLayoutParams(fbIconTextParam);


        // Background and title color have no zero check, so a value of 0 gives a transparent
        // background or text.
        facebookRootLayout.setBackgroundColor(backgroundColor);

        facebookIconText.setTextColor(titleColor);
        // The one-argument setTextSize reads titleSize as scaled pixels (sp).
        facebookIconText.setTextSize(titleSize);
    }


    private void inflateAd(com.facebook.ads.NativeAd nativeAd) {
        // Clears the previous registration before the same cached views are registered again
        // below.
        nativeAd.unregisterView();

        if (!TextUtils.isEmpty(nativeAd.getAdvertiserName())) {
            facebookIconText.setText(nativeAd.getAdvertiserName());
        }

        AdChoicesView adOptionsView = new AdChoicesView(getContext(),
                nativeAd,
                true);
        facebookIconSponsoredContainer.removeAllViews();
        facebookIconSponsoredContainer.addView(adOptionsView);
        adIconView.setVisibility(VISIBLE);
        // This MediaView is never added to the layout; it is passed only as the media argument,
        // and the text and icon are the sole click targets.
        MediaView mediaView = new MediaView(getContext());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(facebookIconText);
        clickableViews.add(adIconView);
        nativeAd.registerViewForInteraction(facebookRootLayout, mediaView, adIconView, clickableViews);
    }
}
