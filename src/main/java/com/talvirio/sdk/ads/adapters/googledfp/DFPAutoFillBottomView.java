/*
 * Shows a Google Mobile Ads unified native ad in an auto-fill bottom template. show registers the
 * caller's listener with the Noxmobi singleton under the ad's placement id, inflates the
 * UnifiedNativeAdView layout and hands it to populateInstallNativeAdView. That method picks video
 * or image media, fills headline, body, call to action and icon, applies color overrides inherited
 * from BaseNativeView, and binds the ad. Only a fully populated container replaces the current
 * children, and failures reach the listener through onTemplateError with code -1.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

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

public class DFPAutoFillBottomView extends BaseNativeView {
    private static final String TAG = "AdMobAutoFillBottomView";

    public DFPAutoFillBottomView(Context context) {
        this(context, null);
    }

    public DFPAutoFillBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DFPAutoFillBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * nativeAd must not be null, since its placement id is read first. The listener is registered
     * even when the unified ad turns out to be null below.
     */
    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener nativeListener) {

        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), nativeListener);
        UnifiedNativeAdView container = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_dfp_native_autofill_bottom, this, false);

        if (unifiedNativeAd == null) {
            if (nativeListener != null) {
                nativeListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Any exception while populating is reported as an inflate error. Because removeAllViews
        // comes after populating, the previous content then stays in place.
        try {
            populateInstallNativeAdView(unifiedNativeAd, container);

            removeAllViews();
            addView(container);
        } catch (Exception e) {
            if (nativeListener != null) {
                nativeListener.onTemplateError(-1, "ad inflate error");
            }

            e.printStackTrace();
        }
    }

    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        if (nativeAd == null) {
            return;
        }

        RelativeLayout templateRoot = adView.findViewById(R.id.ad_admob_auto_fill_root_view);

        // A color of 0 means no override and keeps the layout's own background; the call-to-action
        // colors below follow the same rule.
        if (backgroundColor != 0) {
            templateRoot.setBackgroundColor(backgroundColor);
        }

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();
        RatioDFPMediaView mediaView = adView.findViewById(R.id.ad_admob_auto_fill_admob_media);

        RatioViewContainerView mediaContainer = adView.findViewById(R.id.ad_admob_auto_fill_container);
        ImageView imageView = mediaContainer.getImageView();

        // Video ads get the media view registered and the image container hidden. Other ads
        // register the container's ImageView and show the first image's drawable. With no usable
        // image, the container stays visible but empty.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mediaContainer.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            mediaContainer.setVisibility(VISIBLE);
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                if (images.get(0).getDrawable() != null) {
                    mediaContainer.setImage(images.get(0).getDrawable());
                }
            }
        }
        // The ad flag is shown unconditionally in this template.
        ImageView flagIv = adView.findViewById(R.id.ad_admob_auto_fill_flag_img);
        flagIv.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img_2));
        flagIv.setVisibility(VISIBLE);

        adView.setBodyView(adView.findViewById(R.id.ad_admob_auto_fill_body));
        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_auto_fill_headline));
        adView.setCallToActionView(adView.findViewById(R.id.nox_admob_auto_fill_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_admob_auto_fill_app_icon));

        // An empty headline or body leaves the layout's placeholder text.
        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // Falls back to the default install string when the ad has no call-to-action text.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if (callToActionBgColor != 0) {
            // Builds a rounded background with a 30 px corner radius, filled with the configured
            // color.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            drawable.setCornerRadius(30f);
            ((TextView) adView.getCallToActionView()).setBackgroundDrawable(drawable);
        }

        if (callToActionTextColor != 0) {
            ((TextView) adView.getCallToActionView()).setTextColor(callToActionTextColor);
        }

        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's slot in the layout when the ad has no
            // icon drawable.
            adView.getIconView().setVisibility(View.INVISIBLE);
        }


        // Bind the populated view to this native ad.
        adView.setNativeAd(nativeAd);
    }
}
