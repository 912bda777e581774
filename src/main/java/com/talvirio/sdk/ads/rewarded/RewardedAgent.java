/*
 * Runs one rewarded-video load: loadRewardedAdWithSize builds an SDKRequestEntity and sends it
 * through RewardedRequestManager, and the response comes back to onAdLoadSuccess or onAdLoadFailed
 * through ResponseLoadCallback. A usable response is converted into a VideoAdEntity, with
 * companion images sorted into an icon and end cards, and then wrapped in a VideoAd. Depending on
 * isSupportLoad, the media is either handed to BatchDownloadTask or success is reported to
 * adLoadListener at once. Failures can start a placement retry through AdPlacementManager, either
 * before or instead of notifying the listener. adLoadListener has to be set by the time a response
 * arrives for any outcome to reach a caller.
 */
package com.talvirio.sdk.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.cache.AdLoadStateListener;
import com.talvirio.sdk.ads.cache.BatchDownloadTask;
import com.talvirio.sdk.ads.cache.ResourceCacheManager;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdCompanionadEntity;
import com.talvirio.sdk.entity.SDKVideoAdEntity;
import com.talvirio.sdk.entity.SDKVideoAdResponseEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.TrackingEventParser;
import com.talvirio.sdk.salog.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

public class RewardedAgent{
    private BaseContext baseContext;
    private RewardedRequestManager requestAgent;
    private RewardedContext rewardedContext;
    private Context context;

    public RewardedAgent(BaseContext baseContext, RewardedContext rewardedContext) {
        this.baseContext = baseContext;
        this.rewardedContext = rewardedContext;

        context = rewardedContext.getContext();
        requestAgent = new RewardedRequestManager(rewardedContext);
    }


    /**
     * Copies the SDK video ad fields into a VideoAdEntity and returns null only for a null input.
     * The click-through URL fills both the click-through field and the landing-page field.
     */
    private VideoAdEntity toVideoAdEntity(SDKVideoAdEntity sdkVideoAdEntity){
        if(sdkVideoAdEntity == null) {
            return null;
        }

        VideoAdEntity videoAdEntity = new VideoAdEntity();
        videoAdEntity.setGameName(sdkVideoAdEntity.getAdTitle());
        videoAdEntity.setVideoTime(sdkVideoAdEntity.getDuration());
        videoAdEntity.setVideoWidth(sdkVideoAdEntity.getMediaFileWidth());
        videoAdEntity.setVideoHeight(sdkVideoAdEntity.getMediaFileHeight());
        videoAdEntity.setVideoSrc(sdkVideoAdEntity.getMediaFile());

        videoAdEntity.setClickThrough(sdkVideoAdEntity.getClickThrough());
        videoAdEntity.setClickTracking(sdkVideoAdEntity.getClickTracking());

        videoAdEntity.setLandingPageUrl(sdkVideoAdEntity.getClickThrough());
        videoAdEntity.setImpressionPoint(sdkVideoAdEntity.getImpression());
        videoAdEntity.setImptrackers(sdkVideoAdEntity.getImptrackers());
        videoAdEntity.setClickTrackings(sdkVideoAdEntity.getClickTrackings());


        // The cached local path is looked up in ResourceCacheManager using the context and the
        // media file URL.
        videoAdEntity.setVideoLocalCacheUrl(ResourceCacheManager.getInstance().getCachedSourcePath(context, sdkVideoAdEntity.getMediaFile()));

        applyCompanionAds(videoAdEntity, sdkVideoAdEntity);

        // TrackingEventParser writes the SDK entity's tracking events onto the same VideoAdEntity.
        TrackingEventParser.fillTrackingEvents(videoAdEntity,sdkVideoAdEntity.getTrackingEvents());


        return videoAdEntity;
    }

    /**
     * Sorts companion ads by shape. A square one sets the icon, one wider than tall sets the
     * landscape end card with its click and creative-view tracking, and one taller than wide sets
     * the portrait end card. For example, 100x100 sets the icon, 480x320 the landscape card and
     * 320x480 the portrait card. A later companion of the same shape overwrites an earlier one.
     */
    private void applyCompanionAds(VideoAdEntity videoAdEntity, SDKVideoAdEntity sdkVideoAdEntity) {
        List<SDKVideoAdCompanionadEntity> compations = sdkVideoAdEntity.getCompanionads();
        if(compations == null || compations.size() == 0 ) {
            return;
        }

        SDKVideoAdCompanionadEntity compation;
        int height;
        int width;
        for (int i = 0, count = compations.size(); i < count; i++) {
            compation = compations.get(i);
            // Entries missing either dimension are skipped. A non-numeric dimension makes
            // Integer.valueOf throw NumberFormatException, which ends the whole conversion.
            if(TextUtils.isEmpty(compation.getHeight()) || TextUtils.isEmpty(compation.getWidth())){
                continue;
            }

            height = Integer.valueOf(compation.getHeight());
            width = Integer.valueOf(compation.getWidth());

            // Square: icon image
            if (height == width) {
                videoAdEntity.setIconImg(compation.getImgUrl());
            }else if(width > height ){ //Landscape
                videoAdEntity.setEndCardSrcLandscape(compation.getImgUrl());
                videoAdEntity.setEndCardSrcLandscapeTracking(compation.getCompanionClickThrough());
                videoAdEntity.setEndCardSrcLandscapeCreatePoint(compation.getCreativeViewTrackingEvent());
            }else{
                videoAdEntity.setEndCardSrcPortrait(compation.getImgUrl());
                videoAdEntity.setEndCardSrcPortraitTracking(compation.getCompanionClickThrough());
                videoAdEntity.setEndCardSrcPortraitCreatePoint(compation.getCreativeViewTrackingEvent());
            }
        }
    }

    /**
     * Logs the failure and asks AdPlacementManager to retry the placement when canRetry is set. It
     * still reports the code and message to adLoadListener afterwards, if a listener is set.
     */
    void onAdLoadFailed(String placementId ,int code ,String msg,boolean canRetry){
        AdLogger.log("RewardedAgent","onAdLoadFailed---available---placementId:" +
                placementId + "---available:not set ---canRetry:" + canRetry);
        if(canRetry){
            AdPlacementManager.getInstance().loadAdRetry(placementId);
        }
        if (adLoadListener != null) {
            adLoadListener.onLoadFailed(code , msg);
        }
    }

    /**
     * Receives the final load outcomes. It is package-visible and may be null, and every use is
     * null-checked, so a load with no listener completes silently.
     */
    AdLoadStateListener adLoadListener;

    /**
     * Handles a returned response. A null response retries if allowed and also reports failure
     * with code -1. A response without a video ad retries and returns without telling the
     * listener, and reports -1 only when retry is off.
     */
    void onAdLoadSuccess(final String placementId, SDKVideoAdResponseEntity ksn, final boolean canRetry, final boolean isSupportLoad) {


        AdLogger.log("RewardedAgent", "onAdLoadSuccess");

        if (ksn == null) {
            if (canRetry) {
                AdPlacementManager.getInstance().loadAdRetry(placementId);
            }

            if (adLoadListener != null) {
                adLoadListener.onLoadFailed(-1, "failed");
            }

            AdLogger.log("RewardedAgent", "onAdLoadSuccess---failed--response null---available:not set --canRetry:"
                    + canRetry);

            return;
        }

        VideoAdEntity videoAdEntity = toVideoAdEntity(ksn.getVideoAd());

        // The response carries no usable video ad
        if (videoAdEntity == null || ksn.getVideoAd() == null) {
            if (canRetry) {
                AdPlacementManager.getInstance().loadAdRetry(placementId);
                return;
            }

            if (adLoadListener != null) {
                adLoadListener.onLoadFailed(-1, "failed");
            }

            AdLogger.log("RewardedAgent", "onAdLoadSuccess---failed---videoAdEntity null---available:not set --canRetry:"
                    + canRetry);
            return;
        }

        AdLogger.log("RewardedAgent", "onAdLoadSuccess111111");
        // The request is counted as a success once the video ad has been converted, before any
        // media download.
        AdEventReporter.getInstance().trackAdRequest(placementId,"success");

        // Wraps the bid identifiers, the ad type and the converted entity in the VideoAd that
        // listeners receive.
        final VideoAd videoAd = new VideoAd();
        videoAd.setPlacementId(placementId);
        videoAd.setBidId(ksn.getBidid());
        videoAd.setImpId(ksn.getImpid());
        videoAd.setBidRequestId(ksn.getBidRequestId());
        videoAd.setAdType(ksn.getAdType());
        videoAd.setEntity(videoAdEntity);
        // The SSP's own ad, named as InterstitialContext names its ads, so it finds its adapter.
        videoAd.setNetworkSourceName("Noxmobi");




        AdLogger.log("RewardedAgent", "onAdLoadSuccess222222---isSupportLoad:" + isSupportLoad);
        // Download the video and end-card images before reporting success, otherwise report directly
        if (isSupportLoad) {
            // Download list: the video URL first, then each end-card image that is non-null.
            List<String> url = new ArrayList<>();
            //Video link
            url.add(videoAdEntity.getVideoSrc());
            //End-card image links
            if(videoAdEntity.getEndCardSrcLandscape() != null){
                url.add(videoAdEntity.getEndCardSrcLandscape());
            }
            if(videoAdEntity.getEndCardSrcPortrait() != null){
                url.add(videoAdEntity.getEndCardSrcPortrait());
            }
            // The callback is given this agent, the response, the built VideoAd and the retry
            // flag; the outcome is left to it rather than reported here.
            new BatchDownloadTask().execute(context, url, new AdLoadStateCallback(this, placementId, ksn, videoAd, canRetry));
        } else {
            AdLogger.log("RewardedAgent", "onAdLoadSuccess---no cache");

            // Without pre-download, the ad is reported straight away and this method downloads no
            // media.
            if (adLoadListener != null) {
                adLoadListener.onLoadSuccess(videoAd);

            }
        }

    }

    /**
     * Replaces any earlier listener; the log prints the listener's hash code, or nothing when it
     * is null.
     */
    public void setAdLoadListener(AdLoadStateListener adLoadListener) {
        this.adLoadListener = adLoadListener;
        AdLogger.log("RewardedAgent","setAdLoadListener :::" + (null != this.adLoadListener ?
                this.adLoadListener.hashCode() : ""));
    }


    /**
     * Advertising request method
     *  @param placementId Ad placementId
     * @param canRetry whether a failed load retries the placement
     * @param isSupportLoad whether the video and end-card images are downloaded before success is reported
     */
    public void loadRewardedAd(final String placementId, final boolean canRetry,final boolean isSupportLoad) {
        // Loads with no explicit size, so no width or height goes into the request.
        loadRewardedAdWithSize(null, placementId, canRetry,isSupportLoad);
    }

    public void loadRewardedAdWithSize(final AdSize adSize, final String placementId, final boolean canRetry,final boolean isSupportLoad) {
        AdLogger.log("RewardedAgent","loadRewardDetail----placementId:" + placementId);
        AdEventReporter.getInstance().trackAdRequest(placementId, "start");
        SDKRequestEntity sdkRequestEntity = new SDKRequestEntity();

        // Width and height are set only for a non-null, non-empty size.
        if (adSize != null && !adSize.isEmpty()) {
            sdkRequestEntity.setW(adSize.getWidth());
            sdkRequestEntity.setH(adSize.getHeight());
        }
        // The app key and token come from the rewarded context's app info, and the geo comes from
        // the base context.
        sdkRequestEntity.initRequestEntity(context, rewardedContext.getAppInfo().getAppkey(),placementId,rewardedContext.getAppInfo().getToken());
        sdkRequestEntity.setGeo(baseContext.getGeo());


        // ResponseLoadCallback carries the placement id and both flags, so the response handlers
        // know whether to retry and whether to pre-download.
        requestAgent.loadVideoAd(sdkRequestEntity,
                new ResponseLoadCallback(this,placementId, canRetry,isSupportLoad));
    }

}
