/*
 * Binds an AdMob unified native ad into a caller-supplied CustomNoxNativeView whose child views
 * act as slots. fillAdmobNative wraps the custom layout's native child inside a newly created
 * UnifiedNativeAdView and places that wrapper inside the custom view. For each slot the custom
 * view exposes, it either registers the slot directly as an asset view or creates a new MediaView,
 * ImageView or BannerRatingBar inside it. Slots that return null are skipped, and the ad is bound
 * only after all present slots are registered.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Fills a custom native view with an AdMob unified native ad.
 */
public class AdMobCustomNativeViewFiller {

    /**
     * nativeAd must be non-null; the listener is registered for its placement before the ad is
     * checked, and a null ad gets code -1 with a source error. Text slots must be TextViews
     * because they are cast when text is set.
     */
    public static void fillAdmobNative(CustomNoxNativeView view, NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd, OnNativeShowListener onTemplateStateListener) {
        Context context = view.getContext();
        String placeId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(placeId,onTemplateStateListener);
        if (unifiedNativeAd == null) {
            if (onTemplateStateListener != null) {
                onTemplateStateListener.onTemplateError(-1, "source error");
            }
            return;
        }

        ViewGroup.LayoutParams layoutParamsMatch = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams layoutParamsAdBody = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);

        // Without a native child view the method returns with no callback and leaves the custom
        // view untouched.
        if(view.getNativeChildView() == null){
            return;
        }

        view.removeAllViews();
        // The child may still sit in a wrapper from an earlier call. Clearing that parent detaches
        // it so it can be added to the new wrapper, since a view can have only one parent.
        ViewGroup viewTemp = (ViewGroup) view.getNativeChildView().getParent();
        if(viewTemp != null){
            viewTemp.removeAllViews();
        }
        adView.removeAllViews();

        adView.addView(view.getNativeChildView());
        view.addView(adView, layoutParamsMatch);
        // This runs after the wrapper is in place and before any slot is filled.
        view.resetAllViews();

        if (view.getAdMediaView() != null) {
            VideoController videoController = unifiedNativeAd.getVideoController();
            if (videoController != null) {
                // Video gets a new MediaView that fills the width and wraps its height. The media
                // slot is emptied first so only one media view remains.
                if (videoController.hasVideoContent()) {
                    MediaView mediaView = new MediaView(context);
                    view.getAdMediaView().removeAllViews();
                    view.getAdMediaView().addView(mediaView, layoutParamsAdBody);
                    adView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                } else {
                    // Without video, the first image with a drawable goes into a new ImageView of
                    // wrapped height; with no such image the whole media slot is hidden.
                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                    if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                        ImageView imageView = new ImageView(context);
                        adView.setImageView(imageView);
                        imageView.setImageDrawable(images.get(0).getDrawable());
                        view.getAdMediaView().addView(imageView, layoutParamsAdBody);
                    } else {
                        view.getAdMediaView().setVisibility(View.GONE);
                    }
                }
            } else {
                // When the ad has no VideoController the same image path runs, but the ImageView
                // fills the slot in both directions.
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                if (images != null && images.size() > 0 && images.get(0).getDrawable() != null) {
                    ImageView imageView = new ImageView(context);
                    adView.setImageView(imageView);
                    imageView.setImageDrawable(images.get(0).getDrawable());
                    view.getAdMediaView().addView(imageView, layoutParamsMatch);
                } else {
                    view.getAdMediaView().setVisibility(View.GONE);
                }
            }
        }

        //Title
        if (view.getHeadView() != null) {
            adView.setHeadlineView(view.getHeadView());
            if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
                ((TextView)adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            }
        }

        //Description
        if (view.getAdBodyView() != null) {
            adView.setBodyView(view.getAdBodyView());
            if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
                ((TextView)adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }
        }

        //CallToAction
        if (view.getCallToAction() != null) {
            adView.setCallToActionView(view.getCallToAction());
            if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                ((TextView)adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }
        }

        //Icon
        if (view.getAdIconView() != null) {
            // The icon slot container itself is registered as the icon view, and a new ImageView
            // holding the drawable is added inside it; a missing icon hides the slot.
            if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
                view.getAdIconView().setVisibility(View.GONE);
            } else {
                adView.setIconView(view.getAdIconView());
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                view.getAdIconView().addView(imageView, layoutParamsMatch);
            }
        }

        //Price
        if (view.getAdPriceView() != null) {
            adView.setPriceView(view.getAdPriceView());
            if (!TextUtils.isEmpty(unifiedNativeAd.getPrice())) {
                ((TextView)adView.getPriceView()).setText(unifiedNativeAd.getPrice());
            }
        }

        //Star rating
        if (view.getAdRatingView() != null) {
            // A new rating bar fills the rating slot and is registered even when the ad has no
            // star rating, in which case its default rating stays.
            BannerRatingBar ratingBar = new BannerRatingBar(context);
            view.getAdRatingView().addView(ratingBar, layoutParamsMatch);
            adView.setStarRatingView(ratingBar);
            if (unifiedNativeAd.getStarRating() != null) {
                ((BannerRatingBar)adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            }
        }

        //Store
        if (view.getAdStoreView() != null) {
            adView.setStoreView(view.getAdStoreView());
            if (!TextUtils.isEmpty(unifiedNativeAd.getStore())) {
                ((TextView)adView.getStoreView()).setText(unifiedNativeAd.getStore());
            }
        }

        //Bind the content to the ad container
        view.setVisibility(View.VISIBLE);
        adView.setNativeAd(unifiedNativeAd);

    }
}
