/*
 * Forwards the process lifecycle's ON_START, which arrives each time the app comes to the
 * foreground, to AppOpenAdsHelper.mayShowAd.
 */
package com.talvirio.sdk.ads.adapters.admob;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class MyLifeCycleObserver implements LifecycleObserver {

    private final AppOpenAdsHelper appOpenAdsHelper;

    public MyLifeCycleObserver(AppOpenAdsHelper appOpenAdsHelper){
        this.appOpenAdsHelper = appOpenAdsHelper;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        this.appOpenAdsHelper.mayShowAd();
    }

}
