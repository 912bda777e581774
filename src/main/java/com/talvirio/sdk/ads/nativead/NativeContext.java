/*
 * Builds native ad requests, sends them through its NativeManager and turns server responses into
 * NativeAd objects. A load call fills an SDKRequestEntity with an optional size, the app key, the
 * token, the placement IDs and the parent context's geo. It then hands the entity to the manager
 * with either NativeAdLoadCallback or TemplatedNativeAdLoadCallback, and on success those
 * callbacks call parseNatives2LocalsAndLoad. Parsing maps each server ad's fields, images, extra
 * data and first video onto a NativeAd, starts a download of the video file and registers the ad
 * with AdPlacementManager under its placement ID.
 */
package com.talvirio.sdk.ads.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.cache.BatchDownloadTask;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnNativeAdListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.SDKNativeAd;
import com.talvirio.sdk.entity.SDKNativeAdDataEntity;
import com.talvirio.sdk.entity.SDKNativeAdImage;
import com.talvirio.sdk.entity.SDKNativeAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.entity.SDKVideoAdEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.salog.AdEventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativeContext extends BaseContext {

    private static final String TAG = "NativeContext";

    /**
     * Created in the constructor with this context, so each request uses this context's app info
     * and geo.
     */
    private NativeManager nativeManager;

    private Map<String, OnNativeAdListener> nativeAdListenerMap = new HashMap<>();

    public NativeContext(BaseContext adContext, final Context context) {
        super(adContext, context);
        nativeManager = new NativeManager(this);
    }

    /**
     * Copies the IDs into a list and loads with no size and no template type. With no IDs, an
     * empty placement list is still sent.
     */
    public void loadNativeAd(OnNativeAdListener listener, String... placementIdArr) {
        List<String> placementList = new ArrayList<>();

        for (int i = 0; i < placementIdArr.length; i++) {
            placementList.add(placementIdArr[i]);
        }
        loadNativeAd(null, placementList, listener);
    }

    public void loadNativeAd(AdSize adSize, List<String> placementIdList, OnNativeAdListener listener) {
        // A start event is recorded for every placement before the request is even built.
        AdEventReporter.getInstance().trackRequestForPlacements(placementIdList,"start");
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        // A null or empty AdSize leaves width and height unset in the request.
        if (null != adSize && !adSize.isEmpty()) {
            requestEntity.setW(adSize.getWidth());
            requestEntity.setH(adSize.getHeight());
        }
        requestEntity.initRequestEntity(context, getAppInfo().getAppkey(),
                placementIdList, getAppInfo().getToken());
        requestEntity.setGeo(parentContext.getGeo());

        nativeManager.requestAds(requestEntity, new NativeAdLoadCallback(this, listener));
    }


    public void loadNativeAd(AdSize adSize, List<String> placementIdList, int templateType, OnNativeAdListener listener) {
        AdEventReporter.getInstance().trackRequestForPlacements(placementIdList,"start");
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        if (null != adSize && !adSize.isEmpty()) {
            requestEntity.setW(adSize.getWidth());
            requestEntity.setH(adSize.getHeight());
        }
        // These template types are requested as type 2; the callback still gets the original type
        int requestTemplateType = templateType;
        // Types 4 to 8 and -1 are all sent as 2; for example, 7 is sent as 2 while the callback
        // receives 7. Any other value, such as 1 or 3, is sent unchanged.
        if (templateType == 4 || templateType == 5 || templateType == 6) {
            requestTemplateType = 2;
        } else if (templateType == -1 || templateType == 7 || templateType == 8) {
            requestTemplateType = 2;
        }
        requestEntity.initRequestEntity(context, getAppInfo().getAppkey(),
                placementIdList, getAppInfo().getToken(),requestTemplateType);
        requestEntity.setGeo(parentContext.getGeo());

        nativeManager.requestAds(requestEntity, new TemplatedNativeAdLoadCallback(this, templateType, listener));
    }


    /**
     * Copies the scalar fields, then lets the three fill helpers add the optional parts. A new
     * object is returned every time, never null.
     */
    private NativeAd parseNative2Local(SDKNativeAd nativeAd) {
        NativeAd ad = new NativeAd();
        ad.setPlacementId(nativeAd.getPlacementId());
        ad.setTitle(nativeAd.getTitle());
        ad.setClicktrackers(nativeAd.getClicktrackers());
        ad.setImptrackers(nativeAd.getImptrackers());
        ad.setLinkUrl(nativeAd.getLinkUrl());
        ad.setAdType(nativeAd.getAdType());
        ad.setImpId(nativeAd.getImpid());

        fillImgsInfo(ad, nativeAd.getImgs());
        fillExtraData(ad, nativeAd.getDatas());
        fillVideoData(ad, nativeAd.getVideos());

        return ad;
    }

    /**
     * Type-1 images supply the icon, and only the first one counts, because later ones find the
     * icon URL already set. Every other type is appended in order to the image list; for example,
     * types [1, 2, 1, 3] give the first URL as the icon and two image URLs. A null or empty list
     * leaves both untouched.
     */
    private void fillImgsInfo(NativeAd ad, ArrayList<SDKNativeAdImage> imgs) {
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        ArrayList<String> imgUrls = new ArrayList<>();
        AdLogger.debug(TAG, "fillImgsInfo");
        for (int i = 0; i < imgs.size(); i++) {
            SDKNativeAdImage image = imgs.get(i);
            AdLogger.debug(TAG, "fillImgsInfo" + "----w:" + image.getW() + "---H:" + image.getH());
            if (image.getType() == 1) {
                AdLogger.debug(TAG, "fillImgsInfo"+"---equal");
                if (TextUtils.isEmpty(ad.getIconUrl())) {
                    AdLogger.debug(TAG, "fillImgsInfo"+"---fillIcon");
                    ad.setIconUrl(image.getUrl());
                }
            } else {
                AdLogger.debug(TAG, "fillImgsInfo"+"----fillimg");
                imgUrls.add(image.getUrl());
            }
        }

        ad.setImageUrls(imgUrls);
    }

    private void fillExtraData(NativeAd ad, ArrayList<SDKNativeAdDataEntity> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            setExtraData(ad, datas.get(i));
        }
    }

    /**
     * Type 2 sets the description and type 3 the rating; other types are ignored. A later entry of
     * the same type overwrites an earlier one.
     */
    private void setExtraData(NativeAd ad, SDKNativeAdDataEntity entity) {
        int type = entity.getType();
        switch (type) {
            case 2:
                ad.setDesc(entity.getValue());
                break;
            case 3:
                ad.setRating(entity.getValue());
                break;
        }
    }

    private void fillVideoData(NativeAd ad, ArrayList<SDKVideoAdEntity> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }

        // Only the first video entry is used; any later entries are ignored.
        SDKVideoAdEntity videoAdEntity = videos.get(0);

        ad.setVideoUrl(videoAdEntity.getMediaFile());
        ad.setVideoWidth(Integer.valueOf(videoAdEntity.getMediaFileWidth()));
        ad.setVideoHeight(Integer.valueOf(videoAdEntity.getMediaFileHeight()));

        // URL, width and height are set on the ad whether or not a download starts. The download
        // starts only when the media file URL is non-empty.
        if (!TextUtils.isEmpty(videoAdEntity.getMediaFile())) {
            List<String> videoUrls = new ArrayList<>();
            videoUrls.add(videoAdEntity.getMediaFile());

            BatchDownloadTask batchDownloadTask = new BatchDownloadTask();
            batchDownloadTask.execute(context, videoUrls, new MediaPreloadCallback(this));
        }
    }

    /**
     * Returns null when the entity or its ad list is null; otherwise returns a list in server
     * order, which may be empty. Each ad gets the response's bid request ID, is marked as not
     * shown and is registered with AdPlacementManager once for each time it appears.
     */
    final List<NativeAd> parseNatives2LocalsAndLoad(SDKNativeAdResponseEntity entity) {
        if (null == entity) {
            return null;
        }
        List<SDKNativeAd> nativeAds = entity.getNativeAds();
        if (null == nativeAds) {
            return null;
        }
        List<NativeAd> result = new ArrayList<>();
        Iterator<SDKNativeAd> iterator = nativeAds.iterator();
        while (iterator.hasNext()) {
            SDKNativeAd next = iterator.next();
            NativeAd nativeAd = parseNative2Local(next);
            if (nativeAd != null) {
                nativeAd.setBidRequestId(entity.getBidRequestId());
                nativeAd.setShowed(false);
                result.add(nativeAd);
                AdPlacementManager.getInstance().addNativePlacementSource(nativeAd.getPlacementId(), nativeAd);
            }
        }
        return result;
    }

}
