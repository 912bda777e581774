// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not served here: it fills no ad unless a test calls AdSettings.setStandInFill(true).
package com.facebook.ads;

import android.content.Context;

/** Stand-in helper: the shared load/show state of InterstitialAd and RewardedVideoAd. */
abstract class FullScreenAdBase implements Ad {
    protected final Context context;
    protected final String placementId;
    protected AdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private boolean shown;

    FullScreenAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        StandInLoad.answer(new StandInLoad.Result() {
            @Override
            public void loaded(boolean filled) {
                if (destroyed) {
                    return;
                }
                loaded = filled;
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded(FullScreenAdBase.this);
                } else {
                    listener.onError(FullScreenAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed || shown;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    /** Shows a loaded ad once: the ad logs its impression and can't be shown again. */
    public boolean show() {
        if (!loaded || isAdInvalidated()) {
            return false;
        }
        shown = true;
        // Nothing is displayed and no dismissal ever follows; the SDK reports one when the user
        // closes it.
        onShown();
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
        return true;
    }

    void onShown() {
    }
}
