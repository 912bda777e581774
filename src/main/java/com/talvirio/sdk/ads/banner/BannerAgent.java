/*
 * Drives loading of one banner placement. It takes the requested size, checks the screen state and
 * the view's real size, then builds the ad request and sends it; the reply goes to
 * BannerResponseCallback. loadBanner is the entry point and has three outcomes: it sends at once
 * when the view is shown, it waits for the next global layout through a BannerLayoutListener, or,
 * on a refresh with the screen off, it asks BannerShowTracker to reschedule. The view, size,
 * placement id and listener are set first, and loadBanner then reads bannerView directly.
 */
package com.talvirio.sdk.ads.banner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.util.DimensionUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.salog.AdEventReporter;
import com.talvirio.sdk.setting.DebugSettings;

public class BannerAgent {
    private static String TAG = "BannerAgent";
    /**
     * Package-private so BannerLayoutListener and BannerResponseCallback can read the view when
     * measuring and logging.
     */
    NoxBannerView bannerView;
    private BannerContext bannerContext;
    private BaseContext parentContext;
    private BannerAdRequester requester;
    /**
     * Desired size in dp. It stays 0 when no non-empty AdSize was given, and a desired value of 0
     * passes the space check for any measured view size.
     */
    int desiredWidth = 0, desiredHeight = 0;
    private AdSize adSize;
    String placementId;
    /**
     * True until the first sendRequest. While it is true, the screen-off check is skipped, so only
     * later loads (refreshes) can be postponed because the screen is dark.
     */
    boolean firstLoad = true;
    /**
     * May be null; every caller checks it before reporting an error or a loaded ad.
     */
    OnBannerAdListener listener;

    public BannerAgent(BaseContext parent, BannerContext ctx) {
        parentContext = parent;
        bannerContext = ctx;
        requester = new BannerAdRequester(ctx);
    }

    /**
     * Returns null when the response or its banner part is missing, and BannerResponseCallback
     * reports that as "no fill". Otherwise it copies the bid ids, the image URL, the impression
     * trackers and the click data into a new BannerAd.
     */
    BannerAd convertToBannerAd(SDKBannerAdResponseEntity sdkAdResponseEntity) {
        if (sdkAdResponseEntity == null)
            return null;
        if (sdkAdResponseEntity.getBannerAd() == null)
            return null;
        BannerAd bannerAd = new BannerAd();
        bannerAd.setAdType(sdkAdResponseEntity.getAdType());
        bannerAd.setBidid(sdkAdResponseEntity.getBidid());
        bannerAd.setBidRequestId(sdkAdResponseEntity.getBidRequestId());
        bannerAd.setImpId(sdkAdResponseEntity.getImpid());
        bannerAd.setImgUrl(sdkAdResponseEntity.getBannerAd().getImgUrl());
        bannerAd.setImptrackers(sdkAdResponseEntity.getBannerAd().getImptrackers());
        bannerAd.setClickTrackings(sdkAdResponseEntity.getBannerAd().getClickTrackings());
        bannerAd.setClickThrough(sdkAdResponseEntity.getBannerAd().getClickThrough());
        return bannerAd;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Clearing firstLoad here makes every later loadBanner subject to the screen-off check. The
     * request carries the desired dp size, plus the app key, token and geo taken from the parent
     * context. A "start" event is logged before the request is sent asynchronously. Called from
     * loadBanner and from BannerLayoutListener after the space check has passed.
     */
    final void sendRequest() {
        firstLoad = false;
        Context context = bannerView.getContext();
        SDKRequestEntity entity = new SDKRequestEntity();
        entity.setW(desiredWidth);
        entity.setH(desiredHeight);
        entity.initRequestEntity(context, parentContext.getAppInfo().getAppkey(), placementId, parentContext.getAppInfo().getToken());
        entity.setGeo(parentContext.getGeo());
        AdEventReporter.getInstance().trackAdRequest(placementId,"start");
        requester.requestBannerAd(entity, new BannerResponseCallback(this));
    }


    public void setBannerView(NoxBannerView bannerView) {
        this.bannerView = bannerView;
    }
    public void setListener(OnBannerAdListener listener) {
        this.listener=listener;
    }
    public void setAdSize(AdSize size) {
        adSize = size;

    }
    public void setPlacementId(String placementId) {
        this.placementId=placementId;
    }

    public void loadBanner() {
        // Only a non-empty AdSize overwrites the desired size; otherwise the previous values are
        // kept, which are 0 on the first load.
        if (adSize != null && !adSize.isEmpty()) {
            desiredWidth = adSize.getWidth();
            desiredHeight = adSize.getHeight();
        }
        AdLogger.log(TAG,"loadBannerAd");
        Rect rect = new Rect();
        AdLogger.log(TAG,"bannerView show???"+bannerView.isShown()+bannerView.getGlobalVisibleRect(rect));
        if (bannerView.getParent() instanceof View) {
            AdLogger.log(TAG,"bannerView parent show???"+((View) bannerView.getParent()).isShown()+((View) bannerView.getParent()).getGlobalVisibleRect(rect));
        }
        Context context=bannerView.getContext();
        boolean isActivity=false;
        // The context type decides which screen check applies. A context that is neither an
        // Activity nor a Service skips the check and goes straight to the request path.
        if(context instanceof Activity){
            isActivity=true;
        }
        if(isActivity){
            Activity activity = (Activity) bannerView.getContext();
            PowerManager pm = (PowerManager) bannerView.getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            AdLogger.log(TAG,"activity state:"+activity.isFinishing()+"---isScreenOn:"+isScreenOn);
            // Example: on a refresh (firstLoad false) with the screen off and the activity not
            // finishing, a new refresh is scheduled and nothing is requested. If the activity is
            // finishing, the code falls through and loads anyway.
            if (!firstLoad && !activity.isFinishing() && !isScreenOn) {
                // 屏幕为黑屏时不进行刷新请求，延后再次调度刷新
                BannerShowTracker.getInstance().scheduleRefresh(placementId);
                return;
            }
        }else if (context instanceof Service){
            PowerManager pm = (PowerManager) bannerView.getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            AdLogger.log(TAG,"activity state:"+"---isScreenOn:"+isScreenOn);
            if (!firstLoad&&!isScreenOn) {
                // 屏幕为黑屏时不进行刷新请求，延后再次调度刷新
                BannerShowTracker.getInstance().scheduleRefresh(placementId);
                return;
            }
        }

        // Any pending refresh for this placement is removed before loading, so a scheduled task
        // does not also fire on top of this load.
        BannerShowTracker.getInstance().cancelRefresh(placementId);
        if (bannerView.isShown()) { // 当view可见的时候，进行的操作
            // The view size is converted from px to dp so it can be compared with the desired
            // size. Example: desired 320x50 with a view 300 dp wide reports "have not enough space
            // to show" and sends no request.
            int widthDp = (int) DimensionUtils.pxToDp(bannerView.getContext(), bannerView.getWidth());
            int heightDp = (int) DimensionUtils.pxToDp(bannerView.getContext(), bannerView.getHeight());
            AdLogger.log(TAG, "checkViewSize--child123--widthDp:" + widthDp + "--heightDp:" + heightDp);
            if (desiredWidth > widthDp || desiredHeight > heightDp) {
                Log.e(DebugSettings.SDK_NAME, "The Banner Which PlacementId Is \"" + placementId + "\" Don't Have Enough Space To Show!The Desired Width Is " + desiredWidth + "dp And The Desired Height Is " + desiredHeight + "dp.But The Actual Width Is " + widthDp + "dp And The Actual Height Is " + heightDp + "dp.");
                if (listener != null)
                    listener.onAdError(-1,"have not enough space to show");
                return;
            }
            sendRequest();
        } else {
            //如果visibility修改了，回调
            bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this));
        }

    }
}
