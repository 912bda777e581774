// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), not served here: it fills no ad unless a test calls MobileAds.setStandInFill(true).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;
    private boolean loading;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        loadAd((AdRequest) null);
    }

    /**
     * The request, ad unit and native options are ignored here; the SDK sends them with the load.
     */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        MobileAds.answerLoad(new MobileAds.StandInResult() {
            @Override
            public void loaded(boolean filled) {
                loading = false;
                if (filled) {
                    if (builder.unifiedListener != null) {
                        builder.unifiedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(builder.adListener));
                    }
                    if (builder.adListener != null) {
                        builder.adListener.onAdLoaded();
                    }
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
