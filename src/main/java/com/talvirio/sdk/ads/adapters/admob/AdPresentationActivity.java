/*
 * Shows the app open ad held by the shared prefetcher in a full-screen activity, under the host
 * app's own name and icon, which it reads from the package manager. onCreate inflates the layout,
 * finds the views, then takes the held ad from AppOpenAdsHelper's prefetcher and puts an
 * AppOpenAdView showing it into the frame. When the ad is closed, the callback clears the helper's
 * showing flag, asks the helper to fetch the next ad and finishes the activity.
 */
package com.talvirio.sdk.ads.adapters.admob;

import com.talvirio.sdk.R;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;

public class AdPresentationActivity extends Activity {

  private static final String TAG = "AppOpenDemo";

  private AppOpenAdPresentationCallback presentationCallback;

  private FrameLayout adFrame;
  private AppOpenAdView adView;

  private ImageView appIcon;
  private TextView appName;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ad_admob_open_app_layout);
    // initView must run first, because initEvent writes into appName, appIcon, adFrame and adView,
    // which initView looks up or creates.
    initView();
    initEvent();
  }

  private void initView(){
    adFrame = findViewById(R.id.admob_open_app_frame);
    adView = new AppOpenAdView(this);

    appIcon =findViewById(R.id.admob_open_app_icon);
    appName = findViewById(R.id.admob_open_app_name);
  }

  private void initEvent(){
    String app_name = getAppName(this);
    appName.setText(app_name);
    Drawable drawable = getDrawable(this);
    appIcon.setImageDrawable(drawable);

    presentationCallback =
        new AppOpenAdPresentationCallback() {
          @Override
          public void onAppOpenAdClosed() {
            Log.w(TAG, "onAppOpenAdClosed");
            // AppOpenAdsHelper sets this flag before it starts the activity, and clearing it here
            // lets a later foreground start show an ad again.
            AppOpenAdsHelper.isShowingAd = false;

            AppOpenAdsHelper.getInstance().prefetcherAd();

            finish();
          }
        };

    // popAppOpenAd hands over the held ad and empties the prefetcher, so the same ad is not given
    // to a second presentation; it returns null when nothing is held.
    this.adView.setAppOpenAd(AppOpenAdsHelper.getAdPrefetcher().popAppOpenAd());

    this.adView.setAppOpenAdPresentationCallback(this.presentationCallback);
    adFrame.removeAllViews();
    adFrame.addView(adView);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    adFrame = null;
    adView = null;
    presentationCallback = null;
    Log.d(TAG, "AdPresentationActivity.onDestroy");
  }

  public synchronized static String getAppName(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      // labelRes is the resource id of the application label; any exception during the lookup is
      // caught, and the method then returns null.
      int labelRes = packageInfo.applicationInfo.labelRes;
      return context.getResources().getString(labelRes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public synchronized static Drawable getDrawable(Context context) {
    ApplicationInfo  applicationInfo = null;
    PackageManager  packageManager = null;
    try {
      packageManager = context.getApplicationContext()
              .getPackageManager();
      applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      applicationInfo = null;
    }
    return  packageManager.getApplicationIcon(applicationInfo);
  }

}
