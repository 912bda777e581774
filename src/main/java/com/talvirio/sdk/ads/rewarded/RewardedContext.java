/*
 * Coordinates rewarded and full-screen video ads: it sets up the web video controller, starts
 * loads through RewardedAgent or MediaVideoManager, shows ads, and sends optional server reward
 * callbacks. Load outcomes reach adLoadSuccess and adLoadFailed. Each first notifies the listener
 * registered for that placement, then the type-wide listener picked by ad type (3 is rewarded, 1
 * is full-screen). Server callbacks go out only after setCallbackSupport(true, ...), and the same
 * flag and user id apply to every placement.
 */
package com.talvirio.sdk.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.cache.AdLoadStateListener;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.init.InitContext;
import com.talvirio.sdk.ads.listener.OnRewardedVideoInitListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoInitListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.ui.RewardedVideoController;
import com.talvirio.sdk.ads.videoplay.media.MediaVideoManager;
import com.talvirio.sdk.ads.videoplay.web.VideoWebController;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.log.EventReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RewardedContext extends BaseContext {

    private static final String TAG = "RewardedContext";


    /**
     * Looked up from ContextProxy under the key "aiad_init_context" when this object is built; the
     * cast fails if that key holds another type.
     */
    private InitContext initContext;

    private OnVideoInitListener videoInitListener;

    /**
     * Set by initRewardedVideo and fired by deliveryRewardedVideoInitSuccess, so a delivery before
     * init reaches no one.
     */
    private OnRewardedVideoInitListener rewardedVideoInitListener;

    /**
     * Receives every full-screen (type 1) load result, after any listener for that placement.
     */
    private AdLoadStateListener adVideoStateListener;

    /**
     * Receives every rewarded (type 3) load result, after any listener for that placement.
     */
    private AdLoadStateListener adRewardStateListener;

    /**
     * Keyed by placement id; registering again for the same id replaces the earlier listener.
     */
    private Map<String, AdLoadStateListener> adLoadListeners = new HashMap<>();

    private boolean isCallbackSupport = false;

    private String userId = null;

    /**
     * Sends the server reward callback requests built in invokeServerCallback and
     * invokeTempServerCallback.
     */
    private RewardedRequestManager rewardedManager = null;

    public RewardedContext(BaseContext parent, Context context) {
        super(parent, context);

        initContext = (InitContext) ContextProxy.getNoxContext("aiad_init_context");

        rewardedManager = new RewardedRequestManager(this);
    }

    /**
     * Turns a generic VideoAd into the rewarded type by copying its ids, source details, entity
     * and ad type; a null input gives null.
     */
    final RewardedVideoAd parseVideoAdToRewardedVideoAd(VideoAd videoAd) {
        if (videoAd == null) {
            return null;
        }

        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
        rewardedVideoAd.setAdId(videoAd.getAdId());

        rewardedVideoAd.setPlacementId(videoAd.getPlacementId());
        rewardedVideoAd.setNetworkSourceName(videoAd.getNetworkSourceName());
        rewardedVideoAd.setBidRequestId(videoAd.getBidRequestId());
        rewardedVideoAd.setSessionId(videoAd.getSessionId());
        rewardedVideoAd.setSourceType(videoAd.getSourceType());
        rewardedVideoAd.setBidId(videoAd.getBidId());
        rewardedVideoAd.setImpId(videoAd.getImpId());

        rewardedVideoAd.setEntity(videoAd.getEntity());
        rewardedVideoAd.setAdType(videoAd.getAdType());

        return rewardedVideoAd;

    }


    public void registerVideoPlacmentAvailable(OnVideoPlacementAvailableListener listener) {
        MediaVideoManager.getInstance().registerPlacementAvailableListener(listener);
    }


    public void setAdLoadListener(String placementId, AdLoadStateListener adLoadStateListener) {
        adLoadListeners.put(placementId, adLoadStateListener);
    }


    public void setVideoAdLoadStateListener(AdLoadStateListener adLoadStateListener) {
        this.adVideoStateListener = adLoadStateListener;
    }

    public void setRewardAdLoadStateListener(AdLoadStateListener adLoadStateListener) {
        this.adRewardStateListener = adLoadStateListener;
    }

    /**
     * Reflects only whether the web controller's configuration is ready, not whether any placement
     * has a cached ad.
     */
    public boolean isRewardedVideoAvailable() {
        return VideoWebController.getInstance().isConfigReady();
    }


    public void deliveryRewardedVideoInitSuccess(String placementId) {
        if (rewardedVideoInitListener != null) {
            rewardedVideoInitListener.onInitSuccess();
        }
    }


    /**
     * The adapter is given to VideoWebController before the WebView is prepared and its version
     * checked; success is later reported through deliveryRewardedVideoInitSuccess.
     */
    public void initRewardedVideo(AbstractAdapter adapter, OnRewardedVideoInitListener onRewardedVideoInitListener) {
        this.rewardedVideoInitListener = onRewardedVideoInitListener;
        VideoWebController.getInstance().setVideoAdapter(adapter);
        VideoWebController.getInstance().prepareWebView(context);
        VideoWebController.getInstance().checkControllerVersion();
    }

    public void initFullScreenVideo(AbstractAdapter adapter,OnVideoInitListener listener) {
        videoInitListener = listener;
    }


    /**
     * Preloads every cached rewarded placement with one shared agent, using retry and cache-only
     * both true. A null list loads nothing, and results go to a DefaultAdLoadListener.
     */
    public void loadRewardDetail() {

        List<PlacementEntity> rewardList = AdPlacementManager.getInstance().getCacheRewardedVideoPlacement("Noxmobi");
        if (rewardList == null) {
            return;
        }

        RewardedAgent rewardedAgent = new RewardedAgent(parentContext, this);
        rewardedAgent.setAdLoadListener(new DefaultAdLoadListener(this));

        for (int i = 0; i < rewardList.size(); i++) {
            rewardedAgent.loadRewardedAd(rewardList.get(i).getPlacementId(),true,true);
        }

    }

    /**
     * Same preload as loadRewardDetail but for the cached full-screen placement list.
     */
    public void loadVideoDetail() {

        List<PlacementEntity> videoList = AdPlacementManager.getInstance().getCacheVideoPlacement("Noxmobi");
        if (videoList == null) {
            return;
        }

        RewardedAgent rewardedAgent = new RewardedAgent(parentContext, this);
        rewardedAgent.setAdLoadListener(new DefaultAdLoadListener(this));

        for (int i = 0; i < videoList.size(); i++) {
            rewardedAgent.loadRewardedAd(videoList.get(i).getPlacementId(),true,true);
        }

    }

    /**
     * adType comes from the caller; a type other than 1 or 3 reaches only the placement's own
     * listener.
     */
    public void adLoadFailed(String placementId, int adType, int errorCode, String errorMsg) {

        //dispatch listener
        if (adLoadListeners.get(placementId) != null) {
            adLoadListeners.get(placementId).onLoadFailed(errorCode, errorMsg);
        }

        // 3: rewarded video, 1: full screen video
        if (adType == 3) {

            if (adRewardStateListener != null) {
                adRewardStateListener.onLoadFailed(errorCode, errorMsg);
            }

        } else if (adType == 1) {

            if (adVideoStateListener != null) {
                adVideoStateListener.onLoadFailed(errorCode, errorMsg);
            }

        }
    }

    /**
     * A null ad is dropped before any listener runs. The type is read from the configured
     * placement named by videoAd.getPlacementId(), while the per-placement lookup uses the
     * placementId argument.
     */
    public void adLoadSuccess(String placementId, VideoAd videoAd) {

        if (videoAd == null) {
            return;
        }

        //dispatch listener
        if (adLoadListeners.get(placementId) != null) {
            adLoadListeners.get(placementId).onLoadSuccess(videoAd);
        }

        PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(videoAd.getPlacementId());
        int adType = placementEntity.getAdType();

        // 3: rewarded video, 1: full screen video
        if (adType == 3) {

            if (adRewardStateListener != null) {
                adRewardStateListener.onLoadSuccess(videoAd);
            }

        } else if (adType == 1) {

            if (adVideoStateListener != null) {
                adVideoStateListener.onLoadSuccess(videoAd);
            }

        }
    }


    public void loadRewardedVideoAd(String placementId, AbstractAdapter adapter, OnRewardedVideoLoadListener listener) {
        // The caller's listener is wrapped in a RewardedLoadCallbackAdapter bound to this context,
        // so MediaVideoManager's results pass through that adapter first.
        MediaVideoManager.getInstance().loadRewardedVideo(placementId, new RewardedLoadCallbackAdapter(this, listener));
    }


    public  void loadFullScreenAd(String placementId,AbstractAdapter adapter,OnVideoLoadListener listener){
        MediaVideoManager.getInstance().loadFullScreenVideo(placementId,listener);
    }


    /**
     * Each call builds a fresh agent whose PlacementLoadListener is tied to this one placement id.
     */
    public void loadAdDetail(String placementId,boolean isRetry,boolean isOnlyCache ) {

        RewardedAgent rewardedAgent = new RewardedAgent(parentContext, this);
        rewardedAgent.setAdLoadListener(new PlacementLoadListener(this,placementId));

        rewardedAgent.loadRewardedAd(placementId, isRetry, isOnlyCache);

    }

    /**
     * Same as the other loadAdDetail, but the requested AdSize goes along with the load.
     */
    public void loadAdDetail(AdSize adSize,String placementId, boolean isRetry, boolean isOnlyCache ){
        AdLogger.debug(TAG, "loadRewardDetail----placementId:" + placementId);

        RewardedAgent rewardedAgent = new RewardedAgent(parentContext, this);
        rewardedAgent.setAdLoadListener(new PlacementLoadListener(this,placementId));

        rewardedAgent.loadRewardedAdWithSize(adSize,placementId, isRetry, isOnlyCache);

    }

    /**
     * Shows the placement's current rewarded ad. If AdPlacementManager has none, the listener gets
     * error 2008 with its message and nothing is shown. The listener is set on the controller
     * before show, so playback events can reach it.
     */
    public void showRewardedVideo(String placementId, OnAdapterVideoShowListener listener) {

        AdLogger.debug(TAG, "showRewardedVideo");

        RewardedVideoAd rewardedVideoAd = AdPlacementManager.getInstance().getCurrentRewardVideoPlacementSource(placementId);
        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onVideoError(2008, AiadMessage.getMsg(context, 2008));
            }
            return;
        }

        RewardedVideoController.getInstance().setAdapterListener(listener);
        RewardedVideoController.getInstance().show(context, rewardedVideoAd);

    }

    /**
     * Same flow as showRewardedVideo, through MediaVideoManager and the current full-screen ad,
     * with the same 2008 error when none is cached.
     */
    public void showFullScreenVideo(String placementId,OnAdapterVideoShowListener listener){
        VideoAd videoAd = AdPlacementManager.getInstance().getCurrentVideoPlacementSource(placementId);
        if (videoAd == null) {
            if (listener != null) {
                listener.onVideoError(2008, AiadMessage.getMsg(context, 2008));
            }
            return;
        }
        MediaVideoManager.getInstance().setShowListener(listener);
        MediaVideoManager.getInstance().show(context, videoAd);

    }

    /**
     * Must be called with true before a reward is granted for any server callback to be sent; the
     * user id goes into every later request.
     */
    public void setCallbackSupport(boolean callbackSupport,String userId) {
        isCallbackSupport = callbackSupport;
        this.userId = userId;

    }

    /**
     * With no ad, the transaction id is a random UUID and the action log is built from a null ad.
     */
    public void invokeServerCallback(String placementId) {
        invokeServerCallback(placementId,null);
    }


    public void openUrl(RewardedVideoAd rewardedVideoAd) {
        // Opens the ad's link; NoOpOpenListener is bound to this context.
        AdClickHandler.openUrl(getContext(), rewardedVideoAd, new NoOpOpenListener(this));
    }


    public void openUrl(VideoAd videoAd){
        AdClickHandler.openUrl(getContext(), videoAd, new NoOpOpenListener(this));
    }



    public void invokeServerCallback(String placementId, RewardedVideoAd rewardedVideoAd) {

        AdLogger.debug(TAG, "invokeServerCallback----" + "isCallbackSupport:" + isCallbackSupport);

        if (!isCallbackSupport) {
            return;
        }

        SDKCallBackRequestEntity sdkCallBackRequestEntity = new SDKCallBackRequestEntity();
        sdkCallBackRequestEntity.setAppkey(getAppInfo().getAppkey());
        sdkCallBackRequestEntity.setToken(getAppInfo().getToken());
        sdkCallBackRequestEntity.setPlacementId(placementId);

        // The ad's impression id is the transaction id when present; a null ad or an empty
        // impression id gets a fresh random UUID, so two such calls never share an id.
        if (rewardedVideoAd != null && !TextUtils.isEmpty(rewardedVideoAd.getImpId())) {
            sdkCallBackRequestEntity.setTransId(rewardedVideoAd.getImpId());
        } else {
            sdkCallBackRequestEntity.setTransId(UUID.randomUUID().toString());
        }

        sdkCallBackRequestEntity.setUserId(userId);

        sdkCallBackRequestEntity.setSdkActionLogRequestEntity(EventReporter.getInstance().buildActionLog(rewardedVideoAd));

        // The response goes to an EmptyResponseCallback bound to this context.
        rewardedManager.loadWithCallback(sdkCallBackRequestEntity, new EmptyResponseCallback(this));
    }


    /**
     * Same request as invokeServerCallback but for a VideoAd and with an EmptyResponseCallback.
     */
    public void invokeTempServerCallback(String placementId, VideoAd videoAd) {

        AdLogger.debug(TAG, "invokeServerCallback----" + "isCallbackSupport:" + isCallbackSupport);

        if (!isCallbackSupport) {
            return;
        }

        SDKCallBackRequestEntity sdkCallBackRequestEntity = new SDKCallBackRequestEntity();
        sdkCallBackRequestEntity.setAppkey(getAppInfo().getAppkey());
        sdkCallBackRequestEntity.setToken(getAppInfo().getToken());
        sdkCallBackRequestEntity.setPlacementId(placementId);

        // The transaction id follows the same impression-id-or-UUID rule as invokeServerCallback.
        if (videoAd != null && !TextUtils.isEmpty(videoAd.getImpId())) {
            sdkCallBackRequestEntity.setTransId(videoAd.getImpId());
        } else {
            sdkCallBackRequestEntity.setTransId(UUID.randomUUID().toString());
        }

        sdkCallBackRequestEntity.setUserId(userId);

        sdkCallBackRequestEntity.setSdkActionLogRequestEntity(EventReporter.getInstance().buildActionLog(videoAd));

        rewardedManager.loadWithCallback(sdkCallBackRequestEntity, new EmptyResponseCallback(this));
    }

}
