/*
 * Hides the bottom banner row on the UI thread.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.view.View;

class HideBottomBannerTask implements Runnable {
    final AdContainerActivity activity;

    HideBottomBannerTask(AdContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The banner views exist only for rewarded ads, because only then is the stub inflated;
        // otherwise bottomBannerTitle is null.
        if (VideoWebController.getInstance().isRewarded()) {
            ((View) activity.bottomBannerTitle.getParent()).setVisibility(View.GONE);
        }
    }
}
