package com.talvirio.sdk;

import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

/**
 * Public entry point of the ad SDK. Listener setters take a placement id per call, so each
 * placement keeps its own callbacks.
 */
public interface NoxmobiSdk {

    /**
     * This method can be called to set event listener of bannerad
     */
    void setBannerShowListener(String placementId,OnBannerShowListener listener);

    /**
     * This method can be called to set event listener of nativead
     */
    void setNativeShowListener(String placementId,OnNativeShowListener listener);

    /**
     * This method can be called to set event listener of Interstitial
     */
    void setInterstitialListener(String placementeId,OnInterstitialShowListener listeners);

    /**
     * This method can be called to set event listener of fullscreen video
     */
    void setRewardedVideoListener(String placementeId, OnRewardedVideoShowListener listeners);

    /**
     * This method can be called to set wait listener
     */
    void setWaitListener(String placementId, OnWaitListener listener);

    /**
     * 初始化接口.
     */
    void init(String token, String app_key);

    /**
     * 返回SDK版本号
     *
     * @return 版本号
     */
    public String getSdkVersion();

    /**
     * Numeric form of the SDK version; the implementation returns 291 alongside the string "2.91".
     */
    public int getVersionCode();

    /**
     * 是否使用测试服务器
     *
     * @param flag 是否使用测试服务器
     */
    public void useTestServer(boolean flag);

    /**
     * Whether to enable server-side message callback of rewardedad
     */
    public void setRewardedCallbackSupport(boolean allow, String customData);

    /**
     * 展示统计回传
     */
    public void trackAdImpression(NoxAd ad);

    /**
     * 点击统计回传
     */
    public void trackAdClick(NoxAd ad);

    /**
     * 点击统计回传
     *
     * @param listener 广告点击回调
     */
    public void trackAdClick(NoxAd ad, OnAdClickOpenListener listener);

    /**
     * removeBannerListener
     */
    public void removeBannerListener(String placementId);

    /**
     * 是否已初始化
     */
    public boolean isInitialized();

    /**
     * 清除广告缓存
     */
    public void clearAdCache();

    /**
     * 查询广告位类型
     */
    public void checkAdType(String placementId);

    /**
     * 是否可展示
     */
    public boolean isAdReady(String placementId);

    /**
     * 清除广告位缓存
     */
    public void clearPlacementCache(String placementId);

    /**
     * 释放当前广告位
     */
    public void releasePlacement(String placementId);


    /**
     * Counterpart of setNativeShowListener. In the implementation it does nothing before init has
     * built the main context.
     */
    public void removeNativeListener(String placementId);


}
