/*
 * Bridges the mediation layer's AbstractAdapter calls to the SDK's own ad contexts, which are
 * fetched by key from ContextProxy for interstitial, native and rewarded ads, while banner loading
 * is refused at once with an error. Load results are passed through to the caller's listener. On
 * success, interstitial and rewarded ads with a non-empty ad id are stored in two maps keyed by
 * that id, and the availability checks read those maps. The show methods look the context up
 * again, hand it the ad id, and then drop that id from the map whether or not the context was
 * found. Native ads are shown by building a template view, chosen by source type and template
 * number, inside the caller's view, or by filling a custom layout through
 * NoxmobiCustomNativeViewFiller.
 */
package com.talvirio.sdk.ads.adapters.noxmobi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.talvirio.sdk.ads.banner.ui.NoxBanner;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.interstitial.InterstitialContext;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeAutoFillBottomView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeBottomInstallView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeBottomInstallView2;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeCardView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeFeedView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeIconView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeMagicFloatView;
import com.talvirio.sdk.ads.nativead.ui.noxmobi.NoxNativeSimpleFeedView;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class NoxmobiAdapter extends AbstractAdapter {
    /**
     * Starts true and nothing in this class assigns it, so isBannerAvailable returns true on every
     * call.
     */
    private boolean isBannerAvailable=true;
    /**
     * Keyed by ad id; callers pass isInterstitialAvailable the ad id.
     */
    private Map<String , InterstitialAd> interstitialAds=new HashMap<>();
    /**
     * Keyed by ad id, as with interstitialAds; isRewardedVideoAvailable is also given the ad id.
     */
    private Map<String , RewardedVideoAd> rewardedVideoAds=new HashMap<>();
    /**
     * The string goes straight to AbstractAdapter; the version getters below return a fixed value
     * regardless of it.
     */
    public NoxmobiAdapter(String version) {
        super(version);
    }

    /**
     * Creates a new instance on every call, passing the argument on as the constructor's version
     * string.
     */
    public static NoxmobiAdapter setupAdapter(String name) {
        return new NoxmobiAdapter(name);
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {

    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

    }

    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener noxMediaListener) {

    }

    @Override
    public String getAdapterVersion() {
        // Both version getters return the same fixed string, not the value given to the
        // constructor.
        return "2.91";
    }

    @Override
    public String getMediationSDKVersion() {
        return "2.91";
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        // The title is read from the native ad that AdPlacementManager holds for this ad id, not
        // from the passed object, so only the passed ad's id is used.
        String adId= nativeAd.getAdId();
        // Throws NullPointerException if nativeAd is null or if the manager has no native ad
        // recorded for this ad id.
        NativeAd currentNativeAd=AdPlacementManager.getInstance().getCurrentNativePlacementSource(adId);

        return currentNativeAd.getTitle();
    }

    @Override
    public void init(String appId, BaseContext ctx, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener videoPlacementAvailableListener) {
        // The superclass init runs first, then the availability listener is wired to the rewarded
        // context; if no rewarded context is registered under its key at this moment, that call
        // registers nothing.
        super.init(appId, ctx, adUnitEntity, videoPlacementAvailableListener);
        registerVideoPlacementAvailable(videoPlacementAvailableListener);
    }

    @Override
    public boolean isBannerAvailable() {
        return isBannerAvailable;
    }

    /**
     * True only between a successful load that stored this id and the matching show; for example,
     * after ad id X loads and showInterstitialAd is called with it, this returns false for X
     * again.
     */
    @Override
    public boolean isInterstitialAvailable(String adId) {
        // The argument is compared against ad ids stored on load success.
        if(interstitialAds.containsKey(adId)){
            return true;
        }

        return false;
    }

    /**
     * Every native ad is treated as valid; the argument is not inspected, not even for null.
     */
    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {

        return true;
    }

    /**
     * Same lookup as isInterstitialAvailable, but against the rewarded map.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if(rewardedVideoAds.containsKey(adId)){
            return true;
        }

        return false;
    }

    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, OnBannerAdListener onBannerAdListener) {
        // No banner load is attempted: a present listener gets error -1 on every call, and a null
        // listener means nothing happens at all.
        if(onBannerAdListener!=null){
            onBannerAdListener.onAdError(-1,"adapter not support");
        }
    }

    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity  placementEntity, final OnInterstitialLoadListener interstitialLoadListener) {
        // placementEntity is dereferenced before any check, so a null placement throws
        // NullPointerException instead of reaching the listener.
        final String placementId=placementEntity.getPlacementId();
        // As in the native and rewarded paths, a missing context is reported as a load failure.
        InterstitialContext interstitialContext= (InterstitialContext) ContextProxy.getNoxContext("aiad_interstitial_context");
        if(interstitialContext==null){
            if(interstitialLoadListener!=null){
                interstitialLoadListener.onInterstitialLoadFailed(-1,"inner error");
            }
            return;
        }
        // The caller's listener is wrapped so the loaded ad can be recorded before the caller
        // hears of success.
        interstitialContext.loadInterstitialAd(placementId, new OnInterstitialLoadListener() {
            @Override
            public void onInterstitialLoadFailed(int errorCode, String errorMessage) {
                if(interstitialLoadListener!=null){
                    interstitialLoadListener.onInterstitialLoadFailed(errorCode,errorMessage);
                }
            }

            @Override
            public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                // A null ad or an empty ad id is still reported to the caller as success, but it
                // is not stored, so isInterstitialAvailable returns false for it.
                if(interstitialAd!=null){
                    String adId= interstitialAd.getAdId();
                    if(!TextUtils.isEmpty(adId)){
                        // Storing comes before the caller's callback, so an availability check
                        // made inside that callback already sees the ad.
                        interstitialAds.put(adId,interstitialAd);
                    }
                }
                if(interstitialLoadListener!=null){
                    interstitialLoadListener.onInterstitialLoadSuccess(interstitialAd);
                }
            }
        });
    }

    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, int templateType, final OnNativeLoadListener onNativeLoadListener) {
        final String placementId=placementEntity.getPlacementId();
        NativeContext nativeContext= (NativeContext) ContextProxy.getNoxContext("aiad_native_context");
        if(nativeContext==null){
            if(onNativeLoadListener!=null){
                onNativeLoadListener.onNativeLoadFailed(-1,"params error");
            }
        }else{
            // The native context takes a list of placement ids, so the single placement is wrapped
            // in a one-element list.
            List<String> placementIds=new ArrayList<>();
            placementIds.add(placementId);
            nativeContext.loadNativeAd(adSize, placementIds, templateType, new OnNativeAdListener() {
                @Override
                public void onNativeAdLoadFailed(NoxEvent noxEvent) {
                    // These defaults cover a null event, giving code -1 and message "native
                    // failed"; a non-null event replaces both, even when its message is null.
                    String message="native failed";
                    int code=-1;
                    if(noxEvent!=null){
                        message= noxEvent.getMessage();
                        code=noxEvent.getCode();
                    }

                    if(onNativeLoadListener!=null){
                        onNativeLoadListener.onNativeLoadFailed(code,message);
                    }
                }

                // Loaded native ads are not cached by this adapter; the list goes to the caller
                // unchanged.
                @Override
                public void onNativeAdLoadSuccess(List<NativeAd> list) {
                    if(onNativeLoadListener!=null){
                        onNativeLoadListener.onNativeLoadSuccess(list);
                    }
                }
            });
        }
    }

    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, final OnRewardedVideoLoadListener loadListener) {
        final String placementId=placementEntity.getPlacementId();
        RewardedContext  rewardedContext= (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if(rewardedContext==null){
            if(loadListener!=null){
                loadListener.onLoadFailed(-1,"inner error");
            }
        }else{
            // The wrapper records the ad by id before forwarding success, as the interstitial path
            // does.
            rewardedContext.loadRewardedVideoAd(placementId, this, new OnRewardedVideoLoadListener() {
                @Override
                public void onLoadFailed(int errCode, String errMsg) {
                    if(loadListener!=null){
                        loadListener.onLoadFailed(errCode,errMsg);
                    }
                }

                @Override
                public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                    AdLogger.log("NoxmobiAdapter","loadRewarded Success");
                    if(rewardedVideoAd!=null){
                        String adId=rewardedVideoAd.getAdId();

                        if(!TextUtils.isEmpty(adId)){
                            rewardedVideoAds.put(adId,rewardedVideoAd);
                        }
                    }
                    if(loadListener!=null){
                        loadListener.onLoadSuccess(rewardedVideoAd);
                    }
                }
            });
        }
    }

    /**
     * Each availability change the rewarded context reports, for any placement, is logged and then
     * forwarded to the given listener.
     */
    public void registerVideoPlacementAvailable(final OnVideoPlacementAvailableListener listener){
        // If the rewarded context is missing, no listener is registered.
        final RewardedContext rewardedContext= (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if(rewardedContext==null){
            return;
        }
        rewardedContext.registerVideoPlacmentAvailable(new OnVideoPlacementAvailableListener() {
            @Override
            public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
                AdLogger.log("NoxmobiAdapter","available----placementId:"+placementId+"---available:"+isAvailable);
                // The null check runs at callback time, so a null listener still leaves a
                // registered wrapper that only logs.
                if (listener!=null) {
                    listener.onVideoPlacementAvailableListener(placementId,isAvailable);
                }
            }
        });
    }

    @Override
    public void setDebugMode(Context context, AdUnitEntity adUnitEntity, boolean isDebug) {

    }

    @Override
    public void showBannerAd(NoxBannerView noxBannerView, BannerAd bannerAd, final OnBannerShowListener bannerShowListener) {
        // The banner is shown by building a NoxBanner around the given view and ad, attaching a
        // listener that maps its click, error and impression callbacks onto the show listener, and
        // then calling load with the adapter's context.
        NoxBanner noxBanner=new NoxBanner(noxBannerView,bannerAd);
        noxBanner.setBannerListener(new OnBannerAdListener() {
            @Override
            public void onAdClick() {
                if (bannerShowListener!=null)
                    bannerShowListener.onBannerClick();
            }

            @Override
            public void onAdError(int errorCode, String msg) {
                if (bannerShowListener!=null)
                    bannerShowListener.onBannerError(errorCode,msg);
            }

            @Override
            public void onAdImpression() {
                if (bannerShowListener!=null)
                    bannerShowListener.onBannerImpression();
            }

            // The loaded callback is ignored; only click, error and impression reach the show
            // listener.
            @Override
            public void onAdLoaded(BannerAd bannerAd) {

            }
        });
        // The listener is attached before load, so callbacks raised by load reach it.
        noxBanner.load(getContext(),bannerAd);
    }

    @Override
    public void showInterstitialAd(InterstitialAd interstitialAd, final OnInterstitialShowListener onInterstitialAdListener) {
        // A null ad or an empty ad id fails with "params error" and returns before the map is
        // touched.
        if(interstitialAd==null){
            if(onInterstitialAdListener!=null){
                onInterstitialAdListener.onInterstitialError(-1,"params error");
            }

            return;
        }

        String adId=interstitialAd.getAdId();
        if(TextUtils.isEmpty(adId)){
            if(onInterstitialAdListener!=null){
                onInterstitialAdListener.onInterstitialError(-1,"params error");
            }

            return;
        }

        InterstitialContext interstitialContext= (InterstitialContext) ContextProxy.getNoxContext("aiad_interstitial_context");
        if (interstitialContext!=null) {
            // The show listener is handed to the context unwrapped, so show callbacks go straight
            // to the caller.
            interstitialContext.showInterstitialAd(adId,onInterstitialAdListener);
        } else {
            if(onInterstitialAdListener!=null){
                onInterstitialAdListener.onInterstitialError(-1,"inner error");
            }
        }

        // The id is removed whether the context showed the ad or the call failed with "inner
        // error", so a stored ad passes the availability check for one show only; it needs a fresh
        // load before isInterstitialAvailable is true again.
        interstitialAds.remove(adId);
    }

    @Override
    public void showNativeAd(NoxNativeView nativeView, NativeAd nativeAd, final OnNativeShowListener nativeShowListener) {
        // nativeAd and nativeView are dereferenced without null checks. Because the constant comes
        // first in equals, a null source type does not throw and instead falls through to the
        // template switch.
        String spType =nativeAd.getSourceType();
        if("Extra".equals(spType)){
            int extraType=nativeAd.getTemplateType();
            // The "Extra" source supports only template 1. Any other value, for example 2, reports
            // onTemplateError(-1, "not support") and leaves the container's children unchanged.
            if(extraType!=1){
                if(nativeShowListener!=null){
                    nativeShowListener.onTemplateError(-1,"not support");
                }
            }else{
                // This icon view gets more styling than the one in the regular case 1:
                // call-to-action margins, text and colours, ad flag size and title lines are also
                // copied from the container.
                NoxNativeIconView nativeIconView=new NoxNativeIconView(nativeView.getContext());
                //Native View property
                nativeIconView.setNativeBackgoundColor(nativeView.getBackgroundColor());
                nativeIconView.setNativeTitleSize(nativeView.getTitleSize());
                nativeIconView.setNativeTitleColor(nativeView.getTitleColor());
                //Native Icon property
                nativeIconView.setNativeIconLeftMargin(nativeView.getIconLeftMargin());
                nativeIconView.setNativeIconTopMargin(nativeView.getIconTopMargin());
                nativeIconView.setNativeIconRightMargin(nativeView.getIconRightMargin());
                nativeIconView.setNativeIconBottomMargin(nativeView.getIconBottomMargin());
                nativeIconView.setNativeIconInnerViewPadding(nativeView.getInnerPadding());
                nativeIconView.setNativeIconWidth(nativeView.getIconWidth());
                nativeIconView.setNativeIconRoundCorner(nativeView.getIconRoundCorner());
                //Native callToAction property
                nativeIconView.setCallToActionLeftMargin(nativeView.getIconCallToActionLeftMargin());
                nativeIconView.setCallToActionTopMargin(nativeView.getIconCallToActionRightMargin());
                nativeIconView.setCallToActionRightMargin(nativeView.getIconCallToActionRightMargin());
                nativeIconView.setCallToActionBottomMargin(nativeView.getIconCallToActionBottomMargin());
                nativeIconView.setCallToActionTextSize(nativeView.getCallToActionTextSize());
                nativeIconView.setCallToActionTextColor(nativeView.getCallToActionTextColor());
                nativeIconView.setCallToActionBackgroundColor(nativeView.getCallToActionBgColor());
                nativeIconView.setCallToActionBackgoroundResource(nativeView.getCallToActionBackgroundDrawable());
                //Native adFlag property
                nativeIconView.setIconAdFlagWidth(nativeView.getAdFlagWidth());
                nativeIconView.setIconAdFlagHeight(nativeView.getAdFlagHeight());
                //Native other property
                nativeIconView.setTitleLines(nativeView.getTitleLines());
                // Event reporting is switched off on the icon view for this source; the regular
                // case 1 never calls this setter.
                nativeIconView.setReportEvent(false);

                // Existing children are cleared before the new template view is added, so the
                // container holds one template at a time, and show is called only once the view is
                // attached.
                nativeView.removeAllViews();
                nativeView.addView(nativeIconView);

                nativeIconView.show(nativeAd,nativeShowListener);
            }
        }else {
            int templatetype = nativeAd.getTemplateType();
            // Template numbers 1 to 8 each map to a built-in view and -1 selects a custom layout;
            // any other value matches no case, so nothing is shown and no listener is called.
            switch (templatetype){
                case 1:
                    NoxNativeIconView nativeIconView=new NoxNativeIconView(nativeView.getContext());
                    //Native View property
                    nativeIconView.setNativeBackgoundColor(nativeView.getBackgroundColor());
                    nativeIconView.setNativeTitleSize(nativeView.getTitleSize());
                    nativeIconView.setNativeTitleColor(nativeView.getTitleColor());
                    //Native Icon property
                    nativeIconView.setNativeIconLeftMargin(nativeView.getIconLeftMargin());
                    nativeIconView.setNativeIconTopMargin(nativeView.getIconTopMargin());
                    nativeIconView.setNativeIconRightMargin(nativeView.getIconRightMargin());
                    nativeIconView.setNativeIconBottomMargin(nativeView.getIconBottomMargin());
                    nativeIconView.setNativeIconInnerViewPadding(nativeView.getInnerPadding());
                    nativeIconView.setNativeIconWidth(nativeView.getIconWidth());
                    nativeIconView.setNativeIconRoundCorner(nativeView.getIconRoundCorner());

                    nativeView.removeAllViews();
                    nativeView.addView(nativeIconView);

                    nativeIconView.show(nativeAd,nativeShowListener);
                    break;
                case 2:
                    NoxNativeFeedView nativeFeedView=new NoxNativeFeedView(nativeView.getContext());
                    nativeView.removeAllViews();
                    nativeView.addView(nativeFeedView);

                    nativeFeedView.show(nativeAd,nativeShowListener);
                    break;
                case 3:
                    NoxNativeSimpleFeedView simpleFeedView=new NoxNativeSimpleFeedView(nativeView.getContext());
                    nativeView.removeAllViews();
                    nativeView.addView(simpleFeedView);

                    simpleFeedView.show(nativeAd,nativeShowListener);
                    break;
                case 4:
                    NoxNativeBottomInstallView bottomInstallView=new NoxNativeBottomInstallView(nativeView.getContext());
                    nativeView.removeAllViews();
                    nativeView.addView(bottomInstallView);

                    bottomInstallView.show(nativeAd,nativeShowListener);
                    break;
                case 5:
                    NoxNativeBottomInstallView2 bottomInstallView2=new NoxNativeBottomInstallView2(nativeView.getContext());
                    // Cases 5 to 8 copy only the background and call-to-action colours from the
                    // container, with 6 and 8 also taking its background drawable id; cases 2 to 4
                    // take no styling at all.
                    bottomInstallView2.setBottomInstallViewBgColor(nativeView.getBackgroundColor());
                    bottomInstallView2.setCallToActionBgColor(nativeView.getCallToActionBgColor());
                    bottomInstallView2.setCallToActionTextColor(nativeView.getCallToActionTextColor());

                    nativeView.removeAllViews();
                    nativeView.addView(bottomInstallView2);

                    bottomInstallView2.show(nativeAd,nativeShowListener);
                    break;
                case 6:
                    NoxNativeCardView cardView=new NoxNativeCardView(nativeView.getContext());
                    cardView.setBottomInstallViewBgColor(nativeView.getBackgroundColor());
                    cardView.setCallToActionBgColor(nativeView.getCallToActionBgColor());
                    cardView.setCallToActionTextColor(nativeView.getCallToActionTextColor());
                    cardView.setBottomInstallBackgroundDrawable(nativeView.getBackgroundDrawableId());

                    nativeView.removeAllViews();
                    nativeView.addView(cardView);

                    cardView.show(nativeAd,nativeShowListener);

                    break;
                case 7:
                    NoxNativeMagicFloatView floatView=new NoxNativeMagicFloatView(nativeView.getContext());
                    floatView.setBottomInstallViewBgColor(nativeView.getBackgroundColor());
                    floatView.setCallToActionBgColor(nativeView.getCallToActionBgColor());
                    floatView.setCallToActionTextColor(nativeView.getCallToActionTextColor());

                    nativeView.removeAllViews();
                    nativeView.addView(floatView);

                    floatView.show(nativeAd,nativeShowListener);

                    break;
                case 8:

                    NoxNativeAutoFillBottomView autoFillBottomView=new NoxNativeAutoFillBottomView(nativeView.getContext());
                    autoFillBottomView.setBottomInstallViewBgColor(nativeView.getBackgroundColor());
                    autoFillBottomView.setCallToActionBgColor(nativeView.getCallToActionBgColor());
                    autoFillBottomView.setCallToActionTextColor(nativeView.getCallToActionTextColor());
                    autoFillBottomView.setBottomInstallBackgroundDrawable(nativeView.getBackgroundDrawableId());

                    nativeView.removeAllViews();
                    nativeView.addView(autoFillBottomView);

                    autoFillBottomView.show(nativeAd,nativeShowListener);
                    break;
                case -1:
                    // A custom layout needs a CustomNoxNativeView container, whose own child views
                    // are filled by NoxmobiCustomNativeViewFiller; a plain container reports "not
                    // support".
                    if(nativeView instanceof CustomNoxNativeView){
                        NoxmobiCustomNativeViewFiller.fillNoxmobiNative((CustomNoxNativeView)nativeView,nativeAd,nativeShowListener);
                    }else {
                        if(nativeShowListener!=null){
                            nativeShowListener.onTemplateError(-1,"not support");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Follows the same steps as showInterstitialAd. A null ad or an empty id gives "params error"
     * and returns with the map unchanged, a missing context gives "inner error", and otherwise the
     * context shows the ad by id with the listener passed through.
     */
    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, final OnAdapterVideoShowListener videoShowListener) {
        if(rewardedVideoAd==null){
            if(videoShowListener!=null){
                videoShowListener.onVideoError(-1,"params error");
            }

            return;
        }

        String adId=rewardedVideoAd.getAdId();
        if(TextUtils.isEmpty(adId)){
            if(videoShowListener!=null){
                videoShowListener.onVideoError(-1,"params error");
            }

            return;
        }

        RewardedContext rewardedContext= (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
        if(rewardedContext!=null){
            rewardedContext.showRewardedVideo(adId,videoShowListener);
        }else {
            if(videoShowListener!=null){
                videoShowListener.onVideoError(-1,"inner error");
            }
        }

        // Removed after either outcome, so isRewardedVideoAvailable stays false for this id until
        // another load succeeds with it.
        rewardedVideoAds.remove(adId);
    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity adUnitEntity) {

    }

}
