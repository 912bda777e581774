/*
 * Relays a mediated rewarded video's playback events from the adapter to the caller's show
 * listener, logging each one with the placement first. Start and click are also reported to
 * FirebaseLog with the ad's source id. Error and close refill the cache through
 * AdCacheManager.loadRewardedVideoDirect for the stored source and placement. A reward first
 * triggers the server callback on the shared rewarded context and then notifies the listener. With
 * a null listener, events are only logged and the side effects still happen.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.other.FirebaseLog;

class MediationRewardedListener implements OnAdapterVideoShowListener {
    final AdCacheManager manager;
    final String placement;
    final RewardedVideoAd ad;
    final OnRewardedVideoShowListener listener;
    final String source;

    MediationRewardedListener(AdCacheManager manager, String placement, RewardedVideoAd ad, OnRewardedVideoShowListener listener, String source) {
        this.manager = manager;
        this.placement = placement;
        this.ad = ad;
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onVideoStart() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation reward start");
        // ad must be non-null here and in onVideoClick, since its source id is read without a
        // check.
        FirebaseLog.getInstance().trackThirdMediationShow(placement, ad.getSourceId());
        if (listener != null) {
            listener.onRewardedVideoStart();
        }
    }

    @Override
    public void onVideoPlaying() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation reward playing");
        if (listener != null) {
            listener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onVideoClick() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation reward click");
        FirebaseLog.getInstance().trackThirdMediationClick(placement, ad.getSourceId());
        if (listener != null) {
            listener.onRewardedVideoClick();
        }
    }

    @Override
    public void onVideoFinish() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation reward finish");
        if (listener != null) {
            listener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onVideoError(int code, String msg) {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation reward error"
                + ",code:" + code + ",message:" + msg);
        if (listener != null) {
            listener.onRewardedVideoError(code, msg);
        }
        // Called after the listener and with a null cache listener, so the reload's result is not
        // reported; onVideoClose repeats the same pattern.
        manager.loadRewardedVideoDirect(source, placement, null);
    }

    @Override
    public void onVideoClose() {
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placement + ",mediation reward close");
        if (listener != null) {
            listener.onRewardedVideoClose();
        }
        manager.loadRewardedVideoDirect(source, placement, null);
    }

    @Override
    public void onVideoRewarded(String reward, String placementId) {
        // Uses the placementId the adapter passes, not the stored placement, for both the log and
        // the server callback.
        Logger.logDefault("[MediationManagerHelper]work for pid:" + placementId + ",mediation reward rewarded");
        RewardedContext rewardedVideoContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        // The server callback is skipped when no context is registered under that key; the
        // listener is still told of the reward, with the reward string passed on as received.
        if (rewardedVideoContext != null) {
            rewardedVideoContext.invokeServerCallback(placementId);
        }
        if (listener != null) {
            listener.onRewardedVideoRewarded(reward);
        }
    }
}
