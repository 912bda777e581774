// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not served here: it fills no ad unless a test calls AdSettings.setStandInFill(true).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        // No network request is made and no ad content is ever added to this view.
        StandInLoad.answer(new StandInLoad.Result() {
            @Override
            public void loaded(boolean filled) {
                if (destroyed || listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }
}
