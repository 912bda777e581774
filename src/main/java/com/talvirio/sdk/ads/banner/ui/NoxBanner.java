/*
 * Renders a banner whose creative is a single image. load fetches the image URL with ImageLoader
 * into a Glide target, and when the drawable arrives it replaces the contents of the host
 * NoxBannerView with a centre-cropped ImageView. Clicks on that image notify the listener, pass
 * the ad to AdClickHandler and report the click to the SDK singleton. An impression is reported
 * and a refresh scheduled with BannerShowTracker only if the host view is shown when the image
 * arrives; otherwise the placement's refresh is cancelled. The listener field is read each time an
 * event fires, so a null listener only silences events.
 */
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.banner.BannerShowTracker;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class NoxBanner {
    private static String logTag = "NoxBanner";

    private NoxBannerView bannerView = null;
    private String placementId;
    private OnBannerAdListener adListener;
    private ImageView bannerImage;
    private BannerAd bannerAd;



    /**
     * placementId is read from bannerAd only when bannerAd is non-null; otherwise it stays null.
     */
    public NoxBanner(NoxBannerView bannerView, BannerAd bannerAd) {

        if (bannerAd != null) {
            placementId = bannerAd.getPlacementId();
        }
        this.bannerAd = bannerAd;
        this.bannerView = bannerView;
    }


    static String getLogTag() {
        return logTag;
    }

    public void createBanner() {

    }

    public void setBannerListener(OnBannerAdListener adListener) {
        this.adListener = adListener;
    }


    /**
     * The ad passed here is the one drawn, clicked and reported, not the one given to the
     * constructor. A null ad or an empty image URL reports -1 "no fill" at once and starts no
     * image load.
     */
    public void load(final Context context, final BannerAd bannerAd) {
        if ((bannerAd == null) || (TextUtils.isEmpty(bannerAd.getImgUrl()))) {
            if (adListener != null) {
                adListener.onAdError(-1, "no fill");
            }
            return;
        }


        ImageLoader.with(context).load(bannerAd.getImgUrl()).intoTarget(new SimpleTarget<Drawable>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed image load becomes -1 "resource show error"; with no listener set, the
                // failure is silent.
                super.onLoadFailed(errorDrawable);
                if (adListener != null) {
                    adListener.onAdError(-1, "resource show error");
                    return;
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource,
                    @Nullable Transition<? super Drawable> transition) {
                AdLogger.log(getLogTag(),
                        "bannerView show???" + bannerView.isShown() + bannerView
                                .getGlobalVisibleRect(new Rect()));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                // A new ImageView is made for each successful load and kept in bannerImage, so
                // cancelClick reaches the image from the latest load.
                bannerImage = new ImageView(bannerView.getContext());
                bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                bannerImage.setImageDrawable(resource);

                // Clearing the host first keeps repeated loads from stacking images on top of each
                // other.
                bannerView.removeAllViews();
                bannerView.addView(bannerImage, params);
                bannerImage.setClickable(true);
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener hears the click before AdClickHandler runs and before the
                        // SDK singleton records it.
                        if (adListener != null) {
                            adListener.onAdClick();
                        }

                        AdClickHandler.handleClick(context, bannerAd, null);
                        Noxmobi.getInstance().adClick(bannerAd);

                    }
                });

                // not visible yet: remember the placement so the impression can be reported later
                if (!bannerView.isShown()) {
                    // isShown is false when the host or any ancestor is not visible or the view is
                    // not attached. In that case no impression is counted or sent to the listener,
                    // and the placement's refresh is cancelled.
                    BannerShowTracker.getInstance().cancelRefresh(bannerAd.getPlacementId());
                    return;
                }

                // The impression goes to the SDK singleton before the listener, and the next
                // refresh is scheduled only after both.
                Noxmobi.getInstance().adImpression(bannerAd);
                if (adListener != null) {
                    adListener.onAdImpression();
                }
                BannerShowTracker.getInstance().scheduleRefresh(bannerAd.getPlacementId());
            }
        });


    }

    public void cancelClick() {
        // Does nothing before an image has been shown; afterwards it disables clicks only on the
        // most recent image.
        if (bannerImage != null) {
            bannerImage.setClickable(false);
        }

    }
}
