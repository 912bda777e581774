/*
 * Receives the outcome of one banner request in a waterfall run by AdRequestExecutor2 and turns it
 * into pool updates and reports. Each instance carries the request's identifiers and waterfall
 * indices. These are sent with every trackSDKWaterfallRequest call, together with the time elapsed
 * since the owner's startTime. Both load and error reset the owner's timeout, and when the owner
 * was cancelled the rest of the handling is skipped and the owner is marked finished. Otherwise a
 * usable banner is registered with AdPlacementManager and cached through
 * AdRequestExecutor.cacheNox, and loadCallback is told of success or failure. Clicks and
 * impressions go to the banner show listener held by MainContext.
 */
package com.talvirio.sdk.adrequest;

import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;

class BannerLoadCallback implements OnBannerAdListener {
    final AdRequestExecutor2 owner;
    final String adSourceName;
    final String placementId;
    final String adUnitId;
    final String networkName;
    final String mediationSource;
    final String mediationExtra;
    final int waterfallIndex;
    final int cacheModelIndex;
    final int poolPosition;
    final int sortPosition;
    final AdUnitEntity adUnitEntity;
    final AdSize adSize;
    final PlacementEntity placementEntity;
    final AdLoadCallback loadCallback;

    BannerLoadCallback(AdRequestExecutor2 owner, String adSourceName, String placementId,
                       String adUnitId, String networkName, String mediationSource, String mediationExtra,
                       int waterfallIndex, int cacheModelIndex, int poolPosition, int sortPosition, AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, AdLoadCallback loadCallback) {
        this.owner = owner;
        this.adSourceName = adSourceName;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.mediationSource = mediationSource;
        this.mediationExtra = mediationExtra;
        this.waterfallIndex = waterfallIndex;
        this.cacheModelIndex = cacheModelIndex;
        this.poolPosition = poolPosition;
        this.sortPosition = sortPosition;
        this.adUnitEntity = adUnitEntity;
        this.adSize = adSize;
        this.placementEntity = placementEntity;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClick() {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return;
        }
        Logger.log("[AdRequestExecutor]work for pid:" + placementId + ",banner click");
        // The listener is looked up by the owner's placement id, not this callback's own field;
        // with no default context the click is dropped.
        OnBannerShowListener listener = mainContext.getBannerShowListener(owner.placementId);
        if (listener != null) {
            listener.onBannerClick();
        }
    }

    @Override
    public void onAdError(int errCode, String errMsg) {
        owner.timeout = 0;
        if (owner.cancelled) {
            owner.setFinished(true);
            return;
        }
        Logger.log("[AdRequestExecutor]work for pid:" + placementId + ",banner load error,code:" + errCode + ",message:" + errMsg);
        // Code and message are joined with no separator, so 3 and "no fill" give "3no fill". The
        // status 0 here, against 1 on load, marks the waterfall entry as failed.
        String info = errCode + errMsg;
        long waterfallRequestTime = System.currentTimeMillis() - owner.startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkName, 0, info, waterfallIndex, cacheModelIndex, poolPosition, sortPosition, waterfallRequestTime);
        if (loadCallback != null) {
            loadCallback.onFailed();
        }
    }

    @Override
    public void onAdImpression() {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            return;
        }
        Logger.log("[AdRequestExecutor]work for pid:" + placementId + ",banner impression");
        OnBannerShowListener listener = mainContext.getBannerShowListener(owner.placementId);
        if (listener != null) {
            listener.onBannerImpression();
        }
    }

    @Override
    public void onAdLoaded(BannerAd bannerAd) {
        // Success is reported to the mediation and waterfall logs before the cancellation check,
        // so a banner that arrives after cancellation is still counted as loaded.
        MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_REQUEST_SUCCESS, AdSource.getAdSourceFlag(adSourceName), placementId, adUnitId, networkName, mediationSource, mediationExtra);
        long waterfallRequestTime = System.currentTimeMillis() - owner.startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkName, 1, "", waterfallIndex, cacheModelIndex, poolPosition, sortPosition, waterfallRequestTime);

        owner.timeout = 0;
        if (owner.cancelled) {
            owner.setFinished(true);
            return;
        }
        if (bannerAd == null) {
            if (loadCallback != null) {
                loadCallback.onFailed();
            }
            return;
        }
        // Missing ids are only logged; the banner goes on and is stored under whatever id it
        // carries.
        if (TextUtils.isEmpty(bannerAd.getAdId())) {
            Logger.log("adId must not be null,check that if you generate or not!");
        }
        if (TextUtils.isEmpty(bannerAd.getNetworkSourceName())) {
            Logger.log("networkSourceName must not be null,check that if you generate or not!");
        }
        bannerAd.setType(adUnitEntity.getType());
        bannerAd.setAdType(4);
        bannerAd.setAdSize(adSize);
        boolean enough = false;
        // Mode 1 fills the primary pool and mode 0 the secondary. The banner is dropped when that
        // pool's count already equals its configured size exactly, and then neither cacheNox nor
        // loadCallback is called. Any other mode leaves enough false.
        if (owner.mode == 1) {
            int primaryCount = AdRequestExecutor.getInstance().getPrimaryCount(placementId);
            int highPoolCacheSize = PlacementConfigManager.getInstance().getHighPoolCacheSize(placementId);
            enough = primaryCount == highPoolCacheSize;
        } else if (owner.mode == 0) {
            int secondaryCount = AdRequestExecutor.getInstance().getSecondaryCount(placementId);
            int lowPoolCacheSize = PlacementConfigManager.getInstance().getLowPoolCacheSize(placementId);
            enough = secondaryCount == lowPoolCacheSize;
        }
        if (enough) {
            owner.setFinished(true);
            return;
        }
        // Registering by ad id lets AdRequestExecutor later resolve this banner from a recorded
        // position. cacheNox then stores it by the unit's pool flag, with the sort position as
        // tag, and fires the placement's wait listener.
        AdPlacementManager.getInstance().addBannerPlacementSourceByAdId(bannerAd.getAdId(), bannerAd);
        AdRequestExecutor.getInstance().cacheNox(adUnitEntity.getCachePoolFlag(), adSize, placementEntity, adUnitEntity.getSortPosition(), bannerAd);
        Logger.log("[AdRequestExecutor]work for pid:" + placementId + ",banner load success");
        if (loadCallback != null) {
            loadCallback.onSuccess();
        }
    }
}
