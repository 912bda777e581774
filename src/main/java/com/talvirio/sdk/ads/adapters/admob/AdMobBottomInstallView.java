/*
 * Shows one AdMob unified native ad in a plain FrameLayout using an install-style layout. show
 * registers the listener for the placement, inflates a new UnifiedNativeAdView and passes it to
 * extractedFormat. extractedFormat fills media, headline, body, call-to-action and icon and binds
 * the ad, and only then does the new view replace any earlier children. No background or button
 * colours are applied here.
 */
package com.talvirio.sdk.ads.adapters.admob;

import com.talvirio.sdk.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class AdMobBottomInstallView extends FrameLayout {
    private static final String TAG = "AdMobBottomInstallView";
    public AdMobBottomInstallView(Context context) {
        this(context,null);
    }

    public AdMobBottomInstallView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdMobBottomInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * nativeAd must be non-null for its placement id to be read. A null unifiedNativeAd reports
     * code -1 through the listener and leaves the current children in place.
     */
    public void show(NativeAd nativeAd,UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onTemplateStateListener) {
        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(),onTemplateStateListener);
        final UnifiedNativeAdView nativeView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_native_install, this, false);
        if (unifiedNativeAd == null) {
            if (onTemplateStateListener != null) {
                onTemplateStateListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // There is no try/catch here, so an exception while filling propagates to the caller. The
        // old children stay because removal comes after filling.
        extractedFormat(unifiedNativeAd, nativeView);
        removeAllViews();
        addView(nativeView);
    }


    private void extractedFormat(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView nativeView) {

        VideoController videoController = unifiedNativeAd.getVideoController();

        RatioAdmobMediaView adMedia = nativeView.findViewById(R.id.ad_admob_media);
        RatioViewContainerView mediaContainer = nativeView.findViewById(R.id.ad_admob_view_container);
        ImageView imgAdView = mediaContainer.getImageView();
        // Video content selects the MediaView. Otherwise the first image with a drawable is shown,
        // and when there is none the whole image container is hidden so the media area collapses.
        if (videoController.hasVideoContent()) {
            nativeView.setMediaView(adMedia);
            mediaContainer.setVisibility(View.GONE);
            adMedia.setVisibility(View.VISIBLE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
            nativeView.setImageView(imgAdView);
            adMedia.setVisibility(View.GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
            if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                mediaContainer.setImage(images.get(0).getDrawable());
            } else {
                mediaContainer.setVisibility(View.GONE);
            }
        }

        nativeView.setHeadlineView(nativeView.findViewById(R.id.ad_admob_headline));
        nativeView.setBodyView(nativeView.findViewById(R.id.ad_admob_body));
        nativeView.setCallToActionView(nativeView.findViewById(R.id.ad_admob_call_to_action));
        nativeView.setIconView(nativeView.findViewById(R.id.ad_admob_app_icon));

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView)nativeView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView)nativeView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        // An empty call-to-action falls back to a default install string, while an empty headline
        // or body keeps the layout's text.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView)nativeView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView)nativeView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // GONE collapses the icon slot entirely when the ad has no icon drawable.
        if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
            nativeView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)nativeView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            nativeView.getIconView().setVisibility(View.VISIBLE);
        }

        // Bound after all asset views are registered, so the ad view knows every asset when the ad
        // is attached.
        nativeView.setNativeAd(unifiedNativeAd);
    }
}
