/*
 * Loads and shows interstitial ads for placements. loadInterstitialAd builds an SDKRequestEntity
 * and sends it through InterstitialManager, and InterstitialLoadCallback routes the reply back to
 * onAdLoadSuccess, which turns it into an InterstitialAd. A video reply is registered with
 * AdPlacementManager and its video and end-card files are downloaded before PlacementCacheCallback
 * reports success. A native reply is converted and reported at once. showInterstitialAd later
 * reads the current source for the placement from AdPlacementManager and hands it to
 * InterstitialShowManager, so a load must have stored a source first.
 */
package com.talvirio.sdk.ads.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.cache.BatchDownloadTask;
import com.talvirio.sdk.ads.cache.ResourceCacheManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.interstitial.ui.InterstitialShowManager;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.SDKInterstitialAdResponseEntity;
import com.talvirio.sdk.entity.SDKNativeAd;
import com.talvirio.sdk.entity.SDKNativeAdDataEntity;
import com.talvirio.sdk.entity.SDKNativeAdImage;
import com.talvirio.sdk.entity.SDKNativeAdmEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdCompanionadEntity;
import com.talvirio.sdk.entity.SDKVideoAdEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.TrackingEventParser;
import com.talvirio.sdk.salog.AdEventReporter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InterstitialContext extends BaseContext {
    private static final String TAG = "InterstitialContext";

    public InterstitialContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }

    InterstitialManager interstitialManager;

    {
        // Runs during construction right after the super call, so the manager exists before any
        // load method can be called.
        interstitialManager = new InterstitialManager(this);
    }


    public void loadInterstitialAd(String placementId, OnInterstitialLoadListener listener) {
        loadInterstitialAd(null, placementId, listener);
    }


    public void loadInterstitialAd(AdSize size, String placementId, OnInterstitialLoadListener listener) {
        SDKRequestEntity requestEntity = new SDKRequestEntity();


        // A null or empty size leaves width and height unset on the request.
        if (size != null && !size.isEmpty()) {
            requestEntity.setW(size.getWidth());
            requestEntity.setH(size.getHeight());

        }

        // The "start" event is tracked before the request is built; "success" and "cache_success"
        // follow later on the load path.
        AdEventReporter.getInstance().trackAdRequest(placementId, "start");


        // The request is filled with context, app key, placement id and token, then the parent's
        // geo; the callback carries placementId and listener back to onAdLoadSuccess.
        requestEntity.initRequestEntity(context, getAppInfo().getAppkey(), placementId, getAppInfo().getToken());
        requestEntity.setGeo(parentContext.getGeo());

        interstitialManager.requestAd(requestEntity, new InterstitialLoadCallback(this, placementId, listener));
    }


    final void onAdLoadSuccess(final String placementId, SDKInterstitialAdResponseEntity adResponseEntity, final OnInterstitialLoadListener listener) {

        // A null payload is reported as failure code -1 with message "failed".
        if (adResponseEntity == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "failed");
            }
            return;
        }

        parseSDKInterstitialAdResponseEntityAndDeal(placementId, adResponseEntity, listener);


    }

    private void parseSDKInterstitialAdResponseEntityAndDeal(final String placementId, SDKInterstitialAdResponseEntity adResponseEntity, final OnInterstitialLoadListener listener) {
        // A reply with neither a video nor a native part fails with -1 "load failed" before any
        // event is tracked.
        if (adResponseEntity.getVideoAd() == null && adResponseEntity.getNativeAd() == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "load failed");
            }
            return;
        }

        AdEventReporter.getInstance().trackAdRequest(placementId, "success");


        final InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.setPlacementId(placementId);
        interstitialAd.setBidRequestId(adResponseEntity.getBidRequestId());
        interstitialAd.setImpId(adResponseEntity.getImpid());
        interstitialAd.setAdType(adResponseEntity.getAdType());
        // Both source fields get the same fixed name, which parseNative2Local also uses for native
        // ads.
        interstitialAd.setSourceType("Noxmobi");
        interstitialAd.setNetworkSourceName("Noxmobi");


        // Video takes precedence when both a video and a native part are present.
        if (adResponseEntity.getVideoAd() != null) {
            fillVideoData(interstitialAd, adResponseEntity, listener);
        } else {
            fillNativeData(interstitialAd, adResponseEntity, listener);
        }


    }

    private void fillVideoData(InterstitialAd interstitialAd, SDKInterstitialAdResponseEntity adResponseEntity, final OnInterstitialLoadListener listener) {
        final String placementId = interstitialAd.getPlacementId();

        VideoAdEntity videoAdEntity = parseVideoEntity(adResponseEntity.getVideoAd());
        interstitialAd.setVideoSource(videoAdEntity);
        // The ad is registered before its files are cached, so a source exists for the placement
        // while downloads run; success is reported only through PlacementCacheCallback.
        AdPlacementManager.getInstance().addInterstitialPlacementSource(placementId, interstitialAd);
        // The video URL is always first; landscape and portrait end cards are added only when
        // fillEndcardInfo found them, so the list has one to three entries.
        final List<String> srcList = new ArrayList<>();
        srcList.add(videoAdEntity.getVideoSrc());

        if (videoAdEntity.getEndCardSrcLandscape() != null) {
            srcList.add(videoAdEntity.getEndCardSrcLandscape());
        }

        if (videoAdEntity.getEndCardSrcPortrait() != null) {
            srcList.add(videoAdEntity.getEndCardSrcPortrait());
        }
        // The download result decides success or failure of the load through
        // PlacementCacheCallback.
        new BatchDownloadTask().execute(context, srcList, new PlacementCacheCallback(InterstitialContext.this, placementId, listener, interstitialAd));

    }

    private void fillNativeData(InterstitialAd interstitialAd, SDKInterstitialAdResponseEntity adResponseEntity, final OnInterstitialLoadListener listener) {
        try {
            // Converts the native part to SDKNativeAd by serializing it to JSON and parsing it
            // back; Gson fills the fields whose JSON names match.
            SDKNativeAdmEntity sNativeAd = adResponseEntity.getNativeAd();
            Gson gson = new Gson();
            String jsonStr = gson.toJson(sNativeAd);
            SDKNativeAd sdkNativeAd = gson.fromJson(jsonStr, SDKNativeAd.class);


            NativeAd nativeAd = parseNative2Local(sdkNativeAd);
            nativeAd.setPlacementId(interstitialAd.getPlacementId());
            interstitialAd.setNativeSource(nativeAd);
            AdPlacementManager.getInstance().addInterstitialPlacementSource(interstitialAd.getPlacementId(), interstitialAd);
            // Native ads succeed right away; their images are not cached here, and only a native
            // video is downloaded in the background by fillNativeVideoData.
            if (listener != null) {
                listener.onInterstitialLoadSuccess(interstitialAd);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "cache failed");
            }
        }
    }

    /**
     * Copies title, link and placement id only when non-empty, and tracker lists only when
     * non-null, so empty server values leave the NativeAd defaults.
     */
    private NativeAd parseNative2Local(SDKNativeAd nativeAd) {
        if (nativeAd == null) return null;
        NativeAd localNative = new NativeAd();
        if (!TextUtils.isEmpty(nativeAd.getPlacementId())) {
            localNative.setPlacementId(nativeAd.getPlacementId());
        }

        if (!TextUtils.isEmpty(nativeAd.getTitle())) {
            localNative.setTitle(nativeAd.getTitle());
        }
        if (nativeAd.getClicktrackers() != null) {
            localNative.setClicktrackers(nativeAd.getClicktrackers());
        }
        if (nativeAd.getImptrackers() != null) {
            localNative.setImptrackers(nativeAd.getImptrackers());
        }
        if (!TextUtils.isEmpty(nativeAd.getLinkUrl())) {
            localNative.setLinkUrl(nativeAd.getLinkUrl());
        }
        localNative.setNetworkSourceName("Noxmobi");
        localNative.setSourceType("Noxmobi");
        localNative.setAdType(nativeAd.getAdType());

        localNative.setImpId(nativeAd.getImpid());


        // Images, extra data and video are filled last; each helper returns early on a null or
        // empty list.
        fillImgsInfo(localNative, nativeAd.getImgs());
        fillExtraData(localNative, nativeAd.getDatas());
        fillNativeVideoData(localNative, nativeAd.getVideos());


        return localNative;
    }


    /**
     * Only the first video entry is used. Width and height strings are parsed with
     * Integer.valueOf, which throws NumberFormatException on non-numeric or null text; inside
     * fillNativeData that becomes a load failure.
     */
    private void fillNativeVideoData(NativeAd localNative, ArrayList<SDKVideoAdEntity> videoAdEntityArrayList) {
        if (videoAdEntityArrayList == null || videoAdEntityArrayList.size() == 0) {
            return;
        }
        SDKVideoAdEntity sdkVideoAdEntity = videoAdEntityArrayList.get(0);
        localNative.setVideoUrl(sdkVideoAdEntity.getMediaFile());
        localNative.setVideoWidth(Integer.valueOf(sdkVideoAdEntity.getMediaFileWidth()));
        localNative.setVideoHeight(Integer.valueOf(sdkVideoAdEntity.getMediaFileHeight()));
        // The video URL is stored even when empty, but only a non-empty URL is downloaded, and
        // EmptyCacheCallback ignores the result.
        if (!TextUtils.isEmpty(sdkVideoAdEntity.getMediaFile())) {
            List<String> videoList = new ArrayList<>();
            videoList.add(sdkVideoAdEntity.getMediaFile());
            new BatchDownloadTask().execute(context, videoList, new EmptyCacheCallback(InterstitialContext.this));
        }
    }


    /**
     * Type 1 images fill the icon and the first one wins; every other type goes to the image list
     * in server order. For types [2,1,1,3] the first type-1 URL becomes the icon, the second is
     * dropped, and the list holds two URLs.
     */
    private void fillImgsInfo(NativeAd localNative, ArrayList<SDKNativeAdImage> urlList) {

        if (urlList == null || urlList.size() == 0) {
            return;
        }

        final ArrayList<String> realImgList_ = new ArrayList<>();

        AdLogger.info(TAG, "fillImgsInfo");

        for (int i = 0; i < urlList.size(); i++) {
            SDKNativeAdImage nativeAdImage = urlList.get(i);

            AdLogger.info(TAG, "fillImgsInfo----w:" + nativeAdImage.getW() + "---H:" + nativeAdImage.getH());

            // type 1 is the icon image
            if (nativeAdImage.getType() == 1) {
                AdLogger.info(TAG, "fillImgsInfo---equal");

                if (TextUtils.isEmpty(localNative.getIconUrl())) {
                    AdLogger.info(TAG, "fillImgsInfo---fillIcon");

                    localNative.setIconUrl(nativeAdImage.getUrl());
                }
            } else {
                AdLogger.info(TAG, "fillImgsInfo----fillimg");
                realImgList_.add(nativeAdImage.getUrl());
            }
        }
        // The list is set even when every image was an icon, in which case it is empty.
        localNative.setImageUrls(realImgList_);

    }

    /**
     * Type 3 sets the rating and type 2 the description; other types are ignored, and a later
     * entry of the same type overwrites an earlier one.
     */
    private void setExtraData(NativeAd localNative, SDKNativeAdDataEntity value) {
        int type = value.getType();
        switch (type) {
            case 3:
                localNative.setRating(value.getValue());
                break;
            case 2:
                localNative.setDesc(value.getValue());
                break;
        }
    }

    private void fillExtraData(NativeAd localNative, ArrayList<SDKNativeAdDataEntity> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            setExtraData(localNative, datas.get(i));
        }
    }

    private VideoAdEntity parseVideoEntity(SDKVideoAdEntity videoAd) {
        if (videoAd == null) return null;

        VideoAdEntity videoAdEntity = new VideoAdEntity();

        videoAdEntity.setGameName(videoAd.getAdTitle());
        videoAdEntity.setVideoTime(videoAd.getDuration());
        videoAdEntity.setVideoWidth(videoAd.getMediaFileWidth());
        videoAdEntity.setVideoHeight(videoAd.getMediaFileHeight());
        videoAdEntity.setVideoSrc(videoAd.getMediaFile());
        videoAdEntity.setClickThrough(videoAd.getClickThrough());
        videoAdEntity.setClickTracking(videoAd.getClickTracking());
        // Landing page and click-through both come from the same click-through field.
        videoAdEntity.setLandingPageUrl(videoAd.getClickThrough());


        videoAdEntity.setImpressionPoint(videoAd.getImpression());
        videoAdEntity.setImptrackers(videoAd.getImptrackers());
        videoAdEntity.setClickTrackings(videoAd.getClickTrackings());
        // The cache path is looked up from the media URL at parse time, before fillVideoData
        // starts the download.
        videoAdEntity.setVideoLocalCacheUrl(ResourceCacheManager.getInstance().getCachedSourcePath(context, videoAd.getMediaFile()));
        fillEndcardInfo(videoAdEntity, videoAd);
        TrackingEventParser.fillTrackingEvents(videoAdEntity, videoAd.getTrackingEvents());

        return videoAdEntity;
    }


    private void fillEndcardInfo(VideoAdEntity videoAdEntity, SDKVideoAdEntity videoAd) {

        List<SDKVideoAdCompanionadEntity> companionads = videoAd.getCompanionads();
        // Entries missing width or height are skipped, and when several have the same shape the
        // last one wins; for example 480x320 sets the landscape end card and 320x480 the portrait
        // one.
        if (companionads == null || companionads.size() == 0) {
            return;
        }

        // square images are icons, wider ones landscape end cards, taller ones portrait end cards
        for (SDKVideoAdCompanionadEntity adCompanionadEntity : companionads) {
            if (TextUtils.isEmpty(adCompanionadEntity.getHeight()) || TextUtils.isEmpty(adCompanionadEntity.getWidth())) {
                continue;
            }


            int height = Integer.valueOf(adCompanionadEntity.getHeight());
            int width = Integer.valueOf(adCompanionadEntity.getWidth());

            if (height == width) {
                videoAdEntity.setIconImg(adCompanionadEntity.getImgUrl());
            } else if (width > height) {
                videoAdEntity.setEndCardSrcLandscape(adCompanionadEntity.getImgUrl());
                videoAdEntity.setEndCardSrcLandscapeTracking(adCompanionadEntity.getCompanionClickThrough());
                videoAdEntity.setEndCardSrcLandscapeCreatePoint(adCompanionadEntity.getCreativeViewTrackingEvent());

            } else {
                videoAdEntity.setEndCardSrcPortrait(adCompanionadEntity.getImgUrl());
                videoAdEntity.setEndCardSrcPortraitTracking(adCompanionadEntity.getCompanionClickThrough());
                videoAdEntity.setEndCardSrcPortraitCreatePoint(adCompanionadEntity.getCreativeViewTrackingEvent());
            }
        }


    }


    public void showInterstitialAd(String placementId, OnInterstitialShowListener listener) {
        InterstitialAd source = AdPlacementManager.getInstance().getCurrentInterstitialPlacementSource(placementId);

        // Error 2008 with its localized message is reported when no source is stored for the
        // placement.
        if (source == null) {
            if (listener != null) {
                listener.onInterstitialError(2008, AiadMessage.getMsg(context, 2008));
            }

            return;
        }

        // The listener is set before show so it is in place when show is called.
        InterstitialShowManager.getInstance().setShowListener(listener);

        InterstitialShowManager.getInstance().show(context, source);

    }
}
