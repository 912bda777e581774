package com.talvirio.sdk.ads;

import android.content.Context;

import com.talvirio.sdk.ads.banner.BannerContext;
import com.talvirio.sdk.adrequest.AdShowManager;
import com.talvirio.sdk.ads.bid.BidContext;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.ads.init.InitContext;
import com.talvirio.sdk.ads.interstitial.InterstitialContext;
import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.ads.nativead.NativeContext;
import com.talvirio.sdk.ads.nativead.populargame.PopularGameContext;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigRequestContext;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLogContext;
import com.talvirio.sdk.salog.SAProxyContext;
import com.talvirio.sdk.setting.ContextNames;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Root context of the SDK: holds the app entity, creates the ten sub-contexts and registers them
 * (and itself) with ContextProxy under the names in ContextNames. It also keeps the show listeners
 * the app registers per placement.
 */
public class MainContext extends BaseContext {

    /**
     * ConcurrentHashMap lets listeners register and be looked up from different threads. It
     * rejects null keys and values, which is why the methods below check for null.
     */
    private final Map<String, OnBannerShowListener> bannerShowListeners = new ConcurrentHashMap<>();
    private final Map<String, OnNativeShowListener> templateNativeListeners = new ConcurrentHashMap<>();

    private final ConfigRequestContext configRequestContext;
    private final InterstitialContext interstitialContext;
    private final RewardedContext rewardedContext;
    private final BidContext bidContext;

    public MainContext(Context context, KSAppEntity appInfo) {
        // No parent: this is the root context.
        super(null, context, appInfo);
        // Registered as the default before any sub-context is built, so a sub-context can look up
        // the default context while it is being constructed.
        ContextProxy.register(ContextNames.NAME_CONTEXT_DEFAULT, this);

        // Every sub-context gets this as its parent. Four are kept in fields for direct calls; the
        // other six are reachable only through ContextProxy.
        configRequestContext = new ConfigRequestContext(this, context);
        ContextProxy.register(ContextNames.NAME_CONTEXT_CONFIG_REQUEST, configRequestContext);
        interstitialContext = new InterstitialContext(this, context);
        ContextProxy.register(ContextNames.NAME_CONTEXT_INTERSTITIAL, interstitialContext);
        rewardedContext = new RewardedContext(this, context);
        ContextProxy.register(ContextNames.NAME_CONTEXT_REWARDED, rewardedContext);
        bidContext = new BidContext(this, context);
        ContextProxy.register(ContextNames.NAME_CONTEXT_BID, bidContext);
        ContextProxy.register(ContextNames.NAME_CONTEXT_BANNER, new BannerContext(this, context));
        ContextProxy.register(ContextNames.NAME_CONTEXT_NATIVE, new NativeContext(this, context));
        ContextProxy.register(ContextNames.NAME_CONTEXT_POPULAR_GAME, new PopularGameContext(this, context));
        ContextProxy.register(ContextNames.NAME_CONTEXT_MEDIATION_ACTION_LOG, new MediationActionLogContext(this, context));
        ContextProxy.register(ContextNames.NAME_CONTEXT_SA_PROXY, new SAProxyContext(this, context));
        ContextProxy.register(ContextNames.NAME_CONTEXT_INIT, new InitContext(this, context));
    }

    public ConfigRequestContext getConfigRequestContext() {
        return configRequestContext;
    }

    public RewardedContext getRewardedContext() {
        return rewardedContext;
    }

    public void registerBannerShowListener(String placementId, OnBannerShowListener listener) {
        // A null id or listener is ignored. A second listener for the same placement replaces the
        // first.
        if (placementId != null && listener != null) {
            bannerShowListeners.put(placementId, listener);
        }
    }

    public OnBannerShowListener getBannerShowListener(String placementId) {
        // A null id gives null instead of throwing.
        return placementId == null ? null : bannerShowListeners.get(placementId);
    }

    public void removeBannerShowListener(String placementId) {
        if (placementId != null) {
            bannerShowListeners.remove(placementId);
        }
    }

    public void registerTemplateNativeListener(String placementId, OnNativeShowListener listener) {
        if (placementId != null && listener != null) {
            templateNativeListeners.put(placementId, listener);
        }
    }

    public OnNativeShowListener getTemplateNativeListener(String placementId) {
        return placementId == null ? null : templateNativeListeners.get(placementId);
    }

    public void removeTemplateNativeListener(String placementId) {
        if (placementId != null) {
            templateNativeListeners.remove(placementId);
        }
    }

    /**
     * Forwarded unchanged to the bid context.
     */
    public void getBidResponse(int bidType, String placementId, AdSize adSize, OnBidResponseListener listener) {
        bidContext.getBidResponse(bidType, placementId, adSize, listener);
    }

    public void showInterstitialAd(String placementId, OnInterstitialShowListener listener) {
        // The ad comes from the cache package's AdCacheManager and goes to AdShowManager without a
        // null check.
        AdShowManager.getInstance().showInterstitial((InterstitialAd) AdCacheManager.getInstance().pollAd(placementId, -1), listener);
    }

    public void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener listener) {
        // The ad comes from the cache package's AdCacheManager and goes to AdShowManager without a
        // null check.
        AdShowManager.getInstance().showRewardedVideo((RewardedVideoAd) AdCacheManager.getInstance().pollAd(placementId, -1), listener);
    }

    /**
     * Forwarded unchanged to the rewarded context.
     */
    public void invokeServerCallback(String placementId) {
        rewardedContext.invokeServerCallback(placementId);
    }
}
