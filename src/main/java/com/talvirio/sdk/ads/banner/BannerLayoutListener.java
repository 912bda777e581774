/*
 * A one-shot layout callback that finishes a banner load deferred because the view was not shown
 * yet. On the first global layout it unregisters itself and measures the view in dp. It then
 * either reports the lack of space to the listener or sends the request through the agent.
 */
package com.talvirio.sdk.ads.banner;

import android.os.Build;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.util.DimensionUtils;
import com.talvirio.sdk.setting.DebugSettings;

class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BannerAgent agent;

    BannerLayoutListener(BannerAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onGlobalLayout() {
        AdLogger.log(BannerAgent.getTag(), "checkParentView---globalLayout--child--width:" + agent.bannerView.getWidth() + "--height:" + agent.bannerView.getHeight());
        // removeOnGlobalLayoutListener exists from API 16; older versions only have
        // removeGlobalOnLayoutListener. Removing the listener first keeps later layout passes from
        // sending repeat requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            agent.bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            agent.bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // Visibility is not checked again, so the size check and the request happen on the first
        // layout pass whatever the view's state.
        int widthDp = (int) DimensionUtils.pxToDp(agent.bannerView.getContext(), agent.bannerView.getWidth());
        int heightDp = (int) DimensionUtils.pxToDp(agent.bannerView.getContext(), agent.bannerView.getHeight());
        AdLogger.log(BannerAgent.getTag(), "checkViewSize--child456--widthDp:" + widthDp + "--heightDp:" + heightDp);
        // Same rule as in BannerAgent.loadBanner: if either desired dimension is larger than the
        // measured one, the load fails with -1.
        if (agent.desiredWidth > widthDp || agent.desiredHeight > heightDp) {
            Log.e(DebugSettings.SDK_NAME, "The Banner Which PlacementId Is \"" + agent.placementId + "\" Don't Have Enough Space To Show!The Desired Width Is " + agent.desiredWidth + "dp And The Desired Height Is " + agent.desiredHeight + "dp.But The Actual Width Is " + widthDp + "dp And The Actual Height Is " + heightDp + "dp.");
            if (agent.listener != null)
                agent.listener.onAdError(-1, "have not enough space to show");
            return;
        }
        agent.sendRequest();
    }
}
