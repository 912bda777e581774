// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), not served here: it fills no ad unless a test calls MobileAds.setStandInFill(true).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

/** A filled stand-in ad carries no content: empty texts, an icon without a drawable, no images. */
public class UnifiedNativeAd {
    private final AdListener adListener;
    private final VideoController videoController = new VideoController();
    private boolean destroyed;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    AdListener getAdListener() {
        return destroyed ? null : adListener;
    }

    public String getHeadline() {
        return "";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "";
    }

    public String getAdvertiser() {
        return "";
    }

    public String getStore() {
        return "";
    }

    public String getPrice() {
        return "";
    }

    public Double getStarRating() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return null;
            }

            @Override
            public Uri getUri() {
                return null;
            }

            @Override
            public double getScale() {
                return 1;
            }
        };
    }

    public List<NativeAd.Image> getImages() {
        return new ArrayList<>();
    }

    public NativeAd.AdChoicesInfo getAdChoicesInfo() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
