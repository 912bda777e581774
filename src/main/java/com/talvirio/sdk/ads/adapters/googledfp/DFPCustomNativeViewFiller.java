/*
 * Binds a loaded Google UnifiedNativeAd onto an app-supplied CustomNoxNativeView, which exposes
 * optional slot views (headline, body, call to action, media, icon, price, rating, store). The
 * custom child view is wrapped in a new UnifiedNativeAdView, and each slot that exists is
 * registered on it as the matching asset view and filled from the ad. Slots the ad cannot fill are
 * hidden or keep their old content. The method is stateless apart from the listener it registers
 * with Noxmobi under the ad's placement id.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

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
 * Static helper only; it keeps no fields, so each call rebuilds the wrapper from scratch.
 */
public class DFPCustomNativeViewFiller
{
    /**
     * Both nativeView and ad are dereferenced at once and must be non-null. A null unifiedNativeAd
     * is reported through onTemplateError(-1, ...). A missing child view ends the call silently,
     * with no callback.
     */
    public static void fillDFPNative(final CustomNoxNativeView nativeView, final NativeAd ad,
        final UnifiedNativeAd unifiedNativeAd, final OnNativeShowListener onNativeShowListener)
    {
        Context context = nativeView.getContext();
        String placementID = ad.getPlacementId();
        
        // Runs before the null check, so the listener stays registered for the placement even when
        // this call then reports an error.
        Noxmobi.getInstance().registerTemplateNativeStateListener(placementID, onNativeShowListener);
        
        if (unifiedNativeAd == null)
        {
            if (onNativeShowListener != null)
            {
                onNativeShowListener.onTemplateError(-1, "source error");
            }
            return;
        }
        
        // layoutParams fills the parent in both directions; lpWH fills the width but wraps the
        // height, and is used only under the video-controller branch.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams lpWH = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // Created before the child-view check, so when that check returns, this wrapper is simply
        // dropped.
        UnifiedNativeAdView dfpNativeAdView = new UnifiedNativeAdView(context);
        
        // Without a child view there is nothing to wrap, and nativeView is left exactly as it was.
        if (nativeView.getNativeChildView() == null)
        {
            return;
        }
        
        nativeView.removeAllViews();
        // Android refuses to add a view that already has a parent, so the child is detached first.
        // On a repeat fill its parent is, for example, the wrapper added by the earlier call.
        // Every view in that old parent is removed, not only the child.
        ViewGroup childParentViewGroup = (ViewGroup) nativeView.getNativeChildView().getParent();
        if (childParentViewGroup != null)
        {
            childParentViewGroup.removeAllViews();
        }
        
        dfpNativeAdView.removeAllViews();
        // The resulting tree is nativeView, then dfpNativeAdView, then the custom child view, so
        // every slot view lies inside the UnifiedNativeAdView they are registered on.
        dfpNativeAdView.addView(nativeView.getNativeChildView());
        nativeView.addView(dfpNativeAdView, layoutParams);
        
        nativeView.resetAllViews();
        
        // The media slot ends up in one of three states: a MediaView for video, an ImageView with
        // the first ad image, or GONE when neither is available.
        if (nativeView.getAdMediaView() != null)
        {
            VideoController vc = unifiedNativeAd.getVideoController();
            if (vc != null)
            {
                if (vc.hasVideoContent())
                {
                    // A fresh MediaView is made on each fill and becomes the wrapper's media view,
                    // so the slot's earlier contents are cleared first.
                    MediaView mediaView = new MediaView(context);
                    nativeView.getAdMediaView().removeAllViews();
                    nativeView.getAdMediaView().addView(mediaView, lpWH);
                    
                    dfpNativeAdView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Only the first image is shown, and only when its drawable is already loaded;
                    // an empty list or a null drawable hides the slot.
                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                    if (images != null && images.size() > 0
                        && images.get(0).getDrawable() != null)
                    {
                        ImageView imageView = new ImageView(context);
                        dfpNativeAdView.setImageView(imageView);
                        imageView.setImageDrawable(images.get(0).getDrawable());
                        
                        nativeView.getAdMediaView().addView(imageView, lpWH);
                    }
                    else
                    {
                        // Hides the whole slot container, so the layout collapses where the media
                        // would have been.
                        nativeView.getAdMediaView().setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                //imageView
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                // Same first-image fallback as the non-video case, but here the ImageView fills
                // the slot in both directions instead of wrapping its height.
                if (images != null && images.size() > 0
                    && images.get(0).getDrawable() != null)
                {
                    ImageView imageView = new ImageView(context);
                    dfpNativeAdView.setImageView(imageView);
                    imageView.setImageDrawable(images.get(0).getDrawable());
                    
                    nativeView.getAdMediaView().addView(imageView, layoutParams);
                }
                else
                {
                    nativeView.getAdMediaView().setVisibility(View.GONE);
                }
            }
        }
        
        // The slot is registered even when the headline is empty; in that case the view keeps
        // whatever text it had. The cast requires the head view to be a TextView.
        if (nativeView.getHeadView() != null)
        {
            dfpNativeAdView.setHeadlineView(nativeView.getHeadView());
            if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline()))
            {
                ((TextView) dfpNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            }
        }
        
        // Same rule as the headline: registered always, with text replaced only when the body is
        // non-empty.
        if (nativeView.getAdBodyView() != null)
        {
            dfpNativeAdView.setBodyView(nativeView.getAdBodyView());
            if (!TextUtils.isEmpty(unifiedNativeAd.getBody()))
            {
                ((TextView) dfpNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
            }
        }
        
        // The call-to-action view is registered even with no ad text and then keeps its existing
        // label; it must be a TextView.
        if (nativeView.getCallToAction() != null)
        {
            dfpNativeAdView.setCallToActionView(nativeView.getCallToAction());
            if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction()))
            {
                ((TextView) dfpNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }
        }
        
        if (nativeView.getAdIconView() != null)
        {
            // Here the slot container is registered as the icon view only when a loaded icon
            // drawable exists. A new ImageView carrying the drawable is added inside it. Otherwise
            // the container is hidden and never registered.
            if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null)
            {
                dfpNativeAdView.setIconView(nativeView.getAdIconView());
                
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                nativeView.getAdIconView().addView(iconView, layoutParams);
            }
            else
            {
                nativeView.getAdIconView().setVisibility(View.GONE);
            }
        }
        
        // Price follows the text-slot rule: registered always, set only when non-empty, and the
        // view must be a TextView.
        if (nativeView.getAdPriceView() != null)
        {
            dfpNativeAdView.setPriceView(nativeView.getAdPriceView());
            if (!TextUtils.isEmpty(unifiedNativeAd.getPrice()))
            {
                ((TextView) dfpNativeAdView.getPriceView()).setText(unifiedNativeAd.getPrice());
            }
        }
        
        if (nativeView.getAdRatingView() != null)
        {
            // A new BannerRatingBar is added to the rating slot on every fill. It becomes the
            // star-rating view, and the ad's Double rating is narrowed to float only when present.
            BannerRatingBar bannerRatingBar = new BannerRatingBar(context);
            nativeView.getAdRatingView().addView(bannerRatingBar, layoutParams);
            dfpNativeAdView.setStarRatingView(bannerRatingBar);
            if (unifiedNativeAd.getStarRating() != null)
            {
                ((BannerRatingBar) dfpNativeAdView.getStarRatingView()).setRating(
                    unifiedNativeAd.getStarRating().floatValue());
            }
        }
        
        if (nativeView.getAdStoreView() != null)
        {
            // Store name follows the same text-slot rule as price.
            dfpNativeAdView.setStoreView(nativeView.getAdStoreView());
            if (!TextUtils.isEmpty(unifiedNativeAd.getStore()))
            {
                ((TextView) dfpNativeAdView.getStoreView()).setText(unifiedNativeAd.getStore());
            }
        }
        
        nativeView.setVisibility(View.VISIBLE);
        // Attached last, after every asset view is registered, and after nativeView is made
        // visible.
        dfpNativeAdView.setNativeAd(unifiedNativeAd);
    }
}
