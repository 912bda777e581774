package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Loads and holds a single app open ad until it is taken for presentation.
 */
public class AdPrefetcher {

  /**
   * Ad unit id used for every load request made by this prefetcher.
   */
  private static final String TAG = "AdPrefetcher";


  private AppOpenAd appOpenAd = null;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;


  private final String adUnitId;

  private long loadTime = 0;

  public AdPrefetcher() {
    this.adUnitId = "ca-app-pub-3940256099942544/1033173712";
  }

  /**
   * Request an ad
   */
  public void fetchAd(Context context) {
    // Only one ad is held at a time; a load is not started while an ad is still waiting to be
    // popped.
    if (appOpenAd != null) {
      return;
    }

    loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback() {
          /**
           * Called when an app open ad has loaded.
           *
           * @param ad the loaded app open ad.
           */
          @Override
          public void onAppOpenAdLoaded(AppOpenAd ad) {
            super.onAppOpenAdLoaded(ad);
            AdPrefetcher.this.appOpenAd = ad;

            // Stamped on load so isAdAvailable can reject an ad older than the age limit.
            loadTime = (new Date()).getTime();
          }

          /**
           * Called when an app open ad has failed to load.
           *
           * @param loadAdError the error code.
           */
          @Override
          public void onAppOpenAdFailedToLoad(int loadAdError) {
            super.onAppOpenAdFailedToLoad(loadAdError);
            Log.w("AppOpenDemo", "Ad failed to load. Error Code " + loadAdError);
            // Clearing the ad lets the next fetchAd call start a fresh load.
            appOpenAd = null;
          }
        };
    AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), 1, loadCallback);
  }

  @Nullable
  public AppOpenAd popAppOpenAd(){
    // Hands the ad to the caller and clears the slot, so each loaded ad is returned at most once
    // and later calls return null until a new load finishes.
    AppOpenAd appOpenAd=  this.appOpenAd;
    this.appOpenAd = null;
    return appOpenAd;
  }

  public void reset(){
    this.appOpenAd = null;
  }

  /**
   * Utility method to check if ad was loaded less than n hours ago.
   */
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // While loadTime is still 0 the difference is the whole epoch time, so this reads false until
    // a first load.
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    // For example, with numHours 4 the limit is 4 * 3600000 = 14400000 ms.
    return dateDifference < (numMilliSecondsPerHour * numHours);
  }

  /**
   * Utility method that checks if ad exists and can be shown.
   */
  public boolean isAdAvailable() {
    // An ad counts as available only while it is held and was loaded less than 4 hours ago.
    boolean wasLoadTimeLessThanNHoursAgo = wasLoadTimeLessThanNHoursAgo(4);
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo;
  }
}
