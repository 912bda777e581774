/*
 * Coordinates app open ads for the whole process. init stores the application context, creates the
 * static prefetcher and registers an observer whose foreground start calls mayShowAd, which either
 * launches the presentation activity or drops the held ad and fetches a new one.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

public class AppOpenAdsHelper{

    private static final String TAG = "AppOpenDemo";

    private MyLifeCycleObserver observer = null;

    private Context context;

    private static AdPrefetcher adPrefetcher;

    public static  boolean isShowingAd = false;

    public static AppOpenAdsHelper instance;

    public static AppOpenAdsHelper getInstance(){
        if(instance==null){
            instance = new AppOpenAdsHelper();
        }
        return instance;
    }
    /**
     * Must run before mayShowAd, because it creates the prefetcher that mayShowAd uses;
     * prefetcherAd skips its work while that prefetcher is null.
     */
    public void init(Application context)
    {
        this.context = context;
        adPrefetcher = new AdPrefetcher();
        this.observer = new MyLifeCycleObserver(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(
            this.observer
        );

    }
    public static AdPrefetcher getAdPrefetcher(){
        return  adPrefetcher;
    }

    public void mayShowAd()
    {
        if (!AppOpenAdsHelper.isShowingAd && adPrefetcher.isAdAvailable()) {
            AppOpenAdsHelper.isShowingAd = true;
            final Intent intent = new Intent(this.context, AdPresentationActivity.class);
            // The stored context is the Application, not an activity, so starting an activity from
            // it needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }else {
            Log.d(TAG, "Can not show ad.");
            // This branch covers an ad already showing, no ad held, or an ad loaded four or more
            // hours ago; each case clears the flag, drops the held ad and starts a new load.
            isShowingAd = false;
            adPrefetcher.reset();
            adPrefetcher.fetchAd(this.context);
        }

    }

    public void prefetcherAd(){
        if(adPrefetcher!=null)adPrefetcher.fetchAd(this.context);
    }



}
