/*
 * Forwards the mediation layer's video show events to the public rewarded-video listener, renaming
 * each callback one to one. Every forward checks the listener for null, so an adapter built
 * without a listener drops events silently. The reward event is the one exception to plain
 * forwarding: before the listener hears of it, the adapter asks the proxy for a rewarded context
 * and hands it the callback data.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

/**
 * The class Rewarded video show adapter.
 */
class RewardedVideoShowAdapter implements OnAdapterVideoShowListener {

    /**
     * The Main context.
     */
    final MainContext mainContext;
    /**
     * The Listener.
     */
    final OnRewardedVideoShowListener listener;

    /**
     * Instantiates a new Rewarded video show adapter.
     *
     * @param context  the context
     * @param listener the listener
     */
    RewardedVideoShowAdapter(MainContext context, OnRewardedVideoShowListener listener) {
        this.mainContext = context;
        this.listener = listener;
    }

    @Override
    public void onVideoClick() {
        if (listener != null) {
            listener.onRewardedVideoClick();
        }
    }

    @Override
    public void onVideoClose() {
        if (listener != null) {
            listener.onRewardedVideoClose();
        }
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onRewardedVideoError(errorCode, errorMsg);
        }
    }

    @Override
    public void onVideoFinish() {
        if (listener != null) {
            listener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onVideoPlaying() {
        if (listener != null) {
            listener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onVideoRewarded(String transId, String cbData) {
        // The server callback receives cbData and runs before the listener is told of the reward.
        // If no context is registered under this key, only the listener call happens. The listener
        // receives only transId, never cbData.
        RewardedContext context = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if (context != null) {
            context.invokeServerCallback(cbData);
        }
        if (listener != null) {
            listener.onRewardedVideoRewarded(transId);
        }
    }

    @Override
    public void onVideoStart() {
        if (listener != null) {
            listener.onRewardedVideoStart();
        }
    }
}
