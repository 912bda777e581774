/*
 * Shows a unified native ad in a FrameLayout install template that has none of the color overrides
 * of the BaseNativeView templates. show registers the listener with Noxmobi and inflates the
 * container. populateInstallNativeAdView then chooses video or image media, fills headline, body,
 * call to action and icon, and binds the ad before the container replaces the current children. A
 * null unified ad is reported with code -1. There is no try/catch here, so exceptions raised while
 * populating reach the caller.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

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

public class DFPBottomInstallView extends FrameLayout {
    private static final String TAG = "AdMobBottomInstallView";

    public DFPBottomInstallView(Context context) {
        this(context, null);
    }

    public DFPBottomInstallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DFPBottomInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * nativeAd must be non-null because its placement id is read before anything else. The
     * listener stays registered even on the error path.
     */
    public void show(NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener nativeListener) {

        Noxmobi.getInstance().registerTemplateNativeStateListener(nativeAd.getPlacementId(), nativeListener);
        UnifiedNativeAdView container = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_dfp_native_install, this, false);

        if (unifiedNativeAd == null) {
            if (nativeListener != null) {
                nativeListener.onTemplateError(-1, "ad source error");
            }

            return;
        }

        populateInstallNativeAdView(unifiedNativeAd, container);

        removeAllViews();
        addView(container);
    }

    /**
     * Relies on show having rejected a null ad, since nothing here checks for null.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();
        RatioDFPMediaView mediaView = adView.findViewById(R.id.ad_admob_media);
        RatioViewContainerView mediaContainer = adView.findViewById(R.id.ad_admob_view_container);
        ImageView imageView = mediaContainer.getImageView();

        // Video content uses the media view. Otherwise the container's ImageView is registered to
        // show the first image, and the whole image container is hidden when no image drawable
        // exists.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mediaContainer.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        } else {
            mediaContainer.setVisibility(VISIBLE);
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                mediaContainer.setImage(images.get(0).getDrawable());
            } else {
                mediaContainer.setVisibility(View.GONE);
            }


        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_admob_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_call_to_action));
        // Asset views are assigned before their text is set, and the setNativeAd call at the end
        // binds the ad to these views.
        adView.setIconView(adView.findViewById(R.id.ad_admob_app_icon));

        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            // GONE collapses the icon's space when no icon drawable is available.
            adView.getIconView().setVisibility(View.GONE);
        }


        // Bind the populated view to this native ad.
        adView.setNativeAd(nativeAd);
    }
}
