/*
 * Routes public cache, show and readiness requests to a backend chosen by the placement's
 * configured ad source. Each request is validated first: non-empty placement, known entity,
 * matching type code. A failure is reported to the given listener with -1 and the call stops. The
 * source string Noxmobi goes to VersionDispatcher, the five mediated sources go to AdCacheManager,
 * and any other value is refused with "not support mediation branch". Show requests also check
 * placement availability and refuse with 2009.
 */
package com.talvirio.sdk.adrequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.util.DimensionUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.Logger;

public class MediationManager {
    private static MediationManager instance;

    /**
     * The instance is created on the first getInstance call and reused by every later call.
     */
    public static MediationManager getInstance() {
        if (instance == null) {
            instance = new MediationManager();
        }
        return instance;
    }

    /**
     * Fills in width and height for the fixed size codes 1 to 4. A null adSize is replaced by a
     * local object, so the caller's reference stays null and the result is discarded. Unknown
     * codes or a missing main context return without touching the size.
     */
    private void applyBannerSize(AdSize adSize) {
        if (adSize == null) {
            adSize = new AdSize();
        }
        int fixedSize = adSize.getFixedSize();
        int width = 0;
        int height = 0;
        int convertHeight = 0;
        // fixed sizes: 1 = 320x50, 2 = 320x100, 3 = 300x250, 4 = smart banner; others are left untouched
        switch (fixedSize){
            case 1:
                width = 320;
                height = 50;
                break;
            case 2:
                width = 320;
                height = 100;
                break;
            case 3:
                width = 300;
                height = 250;
                break;
            case 4:
                MainContext innerContext = (MainContext) ContextProxy.getDefaultContext();
                if(innerContext != null){
                    Context context = innerContext.getContext();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int widthPixels = dm.widthPixels;
                    int heightPixels = dm.heightPixels;

                    int dpWidth = (int) DimensionUtils.pxToDp(context, widthPixels);
                    int dpHeight = (int) DimensionUtils.pxToDp(context, heightPixels);
                    AdLogger.log("MediationManager", "smart banner resize before---widthDp:" + dpWidth + "---heightDp:" + dpHeight);
                    // smart banner height follows the screen height in dp
                    if (dpHeight <= 400) {
                        convertHeight = 32;
                    } else if(dpHeight <= 720){
                        convertHeight = 50;
                    }else{
                        convertHeight = 90;
                    }
                    width = dpWidth;
                    height = convertHeight;
                    AdLogger.log("MediationManager", "smart banner resize after---widthDp:" + width + "---heightDp:" + height);
                    // This break runs only when a context was found; without one, control falls to
                    // the return below and the size is left as it was.
                    break;
                }
                return;
            default:
                return;
        }
        // Reached only from the three fixed cases and a successful smart-banner case, all of which
        // set both values.
        adSize.setWidth(width);
        adSize.setHeight(height);
    }

    /**
     * Returns true when the placement is invalid, and each failure is reported once to
     * cacheListener with code -1. The entity comes from AdPlacementManager and must carry the type
     * code the caller passes: cacheNativeAd passes 2, cacheBanner 4, cacheInterstitial 5 and
     * cacheRewardedVideo 3.
     */
    private boolean checkPlacement(String placement, int type, OnAdCacheStartListener cacheListener) {
        if (TextUtils.isEmpty(placement)) {
            if (cacheListener != null) {
                cacheListener.startFailed(-1, "no placement");
            }
            return true;
        }
        // An empty or null placement never reaches this lookup, because TextUtils.isEmpty covers
        // both.
        PlacementEntity entity = AdPlacementManager.getInstance().getPlacement(placement);
        AdLogger.log("MediationManager", "invalid----" + entity + "----placement:" + placement);
        if (entity == null) {
            if (cacheListener != null) {
                cacheListener.startFailed(-1, "placement not available");
            }
            return true;
        }
        if (entity.getAdType() != type) {
            if (cacheListener != null) {
                cacheListener.startFailed(-1, "ad type is wrong,check your placement id!");
            }
            return true;
        }
        return false;
    }

    /**
     * Validates with type code 2, then looks up the source; template and adSize are passed through
     * unchanged to the chosen backend.
     */
    public void cacheNativeAd(int template, AdSize adSize, String placement, OnAdCacheStartListener cacheListener) {
        boolean invalid = checkPlacement(placement, 2, cacheListener);
        if (invalid) return;

        String adSource = PlacementConfigManager.getInstance().getAdSource(placement);
        // A switch on a String throws NullPointerException if getAdSource returns null, so every
        // placement that passes validation needs a configured source; the same holds for each
        // switch below.
        switch (adSource){
            case "Noxmobi":
                Logger.logDefault("mediation branch: NoxMobi");
                VersionDispatcher.getInstance().cacheAd(template, adSize, placement, cacheListener);
                break;
            case "MoPub":
            case "AdMob":
            case "IronSource":
            case "AppLovin":
            case "PrebidMoPub":
                AdCacheManager.getInstance().loadNative(adSource, template, adSize, placement, cacheListener);
                break;
            // Any source not named above, an empty string included, ends here; the listener gets
            // -1 and nothing is loaded.
            default:
                Logger.logDefault("mediation branch: IronSource,unrealized");
                if (cacheListener != null) {
                    cacheListener.startFailed(-1, "not support mediation branch");
                }
                break;
        }
    }

    /**
     * bannerSize is used only by the Noxmobi branch; the mediated branch relies on the width and
     * height that applyBannerSize writes into adSize.
     */
    public void cacheBanner(AdSize adSize, String placement, int bannerSize, OnAdCacheStartListener cacheListener) {
        boolean invalid = checkPlacement(placement, 4, cacheListener);
        if (invalid) return;

        // Runs before the null check, so a null adSize reaches the check only after
        // applyBannerSize has worked on a throwaway object, and the caller then gets the AdSize
        // failure.
        applyBannerSize(adSize);

        if (adSize == null) {
            if (cacheListener != null) {
                cacheListener.startFailed(-1, "you must forget set AdSize");
            }
            return;
        }
        String adSource = PlacementConfigManager.getInstance().getAdSource(placement);
        switch (adSource){
            case "Noxmobi":
                VersionDispatcher.getInstance().cacheAdWithType(adSize, placement, bannerSize, cacheListener);
                break;
            case "MoPub":
            case "AdMob":
            case "IronSource":
            case "AppLovin":
            case "PrebidMoPub":
                AdCacheManager.getInstance().loadBanner(adSource, adSize, placement, cacheListener);
                break;
            default:
                if (cacheListener != null) {
                    cacheListener.startFailed(-1, "not support mediation branch");
                }
                break;
        }
    }

    /**
     * Repeats the checks in checkPlacement with type 5, but reports through onInterstitialError,
     * because the show listener has no startFailed; a capped placement is refused with 2009.
     */
    public void showInterstitial(String placement, OnInterstitialShowListener showListener) {
        if (TextUtils.isEmpty(placement)) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "no placement");
            }
            return;
        }
        // Unlike checkPlacement, this lookup goes through PlacementConfigManager.
        PlacementEntity entity = PlacementConfigManager.getInstance().getPlacement(placement);
        AdLogger.log("MediationManager", "invalid----" + entity + "----placement:" + placement);
        if (entity == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "placement not available");
            }
            return;
        }
        if (entity.getAdType() != 5) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        // The availability check is skipped when no main context is set, and the show then goes
        // ahead on the type checks alone. When the check fails, the listener gets 2009 with the
        // message AiadMessage gives for that code.
        if (mainContext != null && !AdPlacementManager.getInstance().isPlacementAvaiable(mainContext.getContext(), placement)) {
            if (showListener != null) {
                showListener.onInterstitialError(2009, AiadMessage.getMsg(mainContext.getContext(), 2009));
            }
            return;
        }
        String adSource = PlacementConfigManager.getInstance().getAdSource(placement);
        switch (adSource) {
            case "Noxmobi":
                VersionDispatcher.getInstance().showInterstitialAd(placement, showListener);
                break;
            case "MoPub":
            case "AdMob":
            case "IronSource":
            case "AppLovin":
            case "PrebidMoPub":
                AdCacheManager.getInstance().showInterstitial(adSource, placement, showListener);
                break;
            default:
                if (showListener != null) {
                    showListener.onInterstitialError(-1, "not support mediation branch");
                }
                break;
        }
    }

    /**
     * Validates with type code 5. Mediated sources are loaded through
     * AdCacheManager.loadRewardedVideo, the same call MediationInterstitialListener makes to
     * refill after a close or error, while Noxmobi placements are preloaded by VersionDispatcher.
     */
    public void cacheInterstitial(String placement, OnAdCacheStartListener cacheListener) {
        boolean invalid = checkPlacement(placement, 5, cacheListener);
        if (invalid) return;

        String adSource = PlacementConfigManager.getInstance().getAdSource(placement);
        switch (adSource) {
            case "Noxmobi":
                VersionDispatcher.getInstance().preloadAd(placement, cacheListener);
                break;
            case "MoPub":
            case "AdMob":
            case "IronSource":
            case "AppLovin":
            case "PrebidMoPub":
                AdCacheManager.getInstance().loadRewardedVideo(adSource, placement, cacheListener);
                break;
            default:
                if (cacheListener != null) {
                    cacheListener.startFailed(-1, "not support mediation branch");
                }
                break;
        }
    }

    /**
     * Same checks as showInterstitial (the frequency cap included), using type 3 and
     * onRewardedVideoError.
     */
    public void showRewardedVideo(String placement, OnRewardedVideoShowListener showListener) {
        if (TextUtils.isEmpty(placement)) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "no placement");
            }
            return;
        }
        PlacementEntity entity = PlacementConfigManager.getInstance().getPlacement(placement);
        AdLogger.log("MediationManager", "invalid----" + entity + "----placement:" + placement);
        if (entity == null) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "placement not available");
            }
            return;
        }
        if (entity.getAdType() != 3) {
            if (showListener != null) {
                showListener.onRewardedVideoError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        // As in showInterstitial, a missing main context skips the availability check.
        if (mainContext != null && !AdPlacementManager.getInstance().isPlacementAvaiable(mainContext.getContext(), placement)) {
            if (showListener != null) {
                showListener.onRewardedVideoError(2009, AiadMessage.getMsg(mainContext.getContext(), 2009));
            }
            return;
        }
        String adSource = PlacementConfigManager.getInstance().getAdSource(placement);
        switch (adSource){
            case "Noxmobi":
                VersionDispatcher.getInstance().showRewardedVideoAd(placement, showListener);
                break;
            case "MoPub":
            case "AdMob":
            case "IronSource":
            case "AppLovin":
            case "PrebidMoPub":
                AdCacheManager.getInstance().showRewardedVideo(adSource, placement, showListener);
                break;
            default:
                if (showListener != null) {
                    showListener.onRewardedVideoError(-1, "not support mediation branch");
                }
                break;
        }
    }

    /**
     * Answers only from the backend's cached state for the placement's source, with no listener
     * and no type check. It returns false when PlacementConfigManager does not know the placement
     * or when the source is not one of the six listed.
     */
    public boolean isAdReady(String placement) {
        // hasPlacement is checked first, so getAdSource is asked only about placements the config
        // manager knows.
        boolean check = PlacementConfigManager.getInstance().hasPlacement(placement);
        if(!check) return false;
        String adSource = PlacementConfigManager.getInstance().getAdSource(placement);
        // Stays false for any source with no case, since this switch has no default.
        boolean isReady = false;
        switch (adSource){
            case "Noxmobi":
                isReady = VersionDispatcher.getInstance().hasAvailableAd(placement);
                break;
            case "MoPub":
            case "AdMob":
            case "IronSource":
            case "AppLovin":
            case "PrebidMoPub":
                isReady = AdCacheManager.getInstance().hasAvailableAd(adSource, placement);
                break;
        }
        return isReady;
    }

    /**
     * Validates with type code 3. Mediated sources use loadRewardedVideoDirect, the call
     * MediationRewardedListener repeats after a close or error and CacheTimeoutTask makes with its
     * extra flag set, while Noxmobi placements go to VersionDispatcher.refreshAd.
     */
    public void cacheRewardedVideo(String placement, OnAdCacheStartListener cacheListener) {
        boolean invalid = checkPlacement(placement, 3, cacheListener);
        if (invalid) return;

        String adSource = PlacementConfigManager.getInstance().getAdSource(placement);
        switch (adSource){
            case "Noxmobi":
                VersionDispatcher.getInstance().refreshAd(placement, cacheListener);
                break;
            case "MoPub":
            case "AdMob":
            case "IronSource":
            case "AppLovin":
            case "PrebidMoPub":
                AdCacheManager.getInstance().loadRewardedVideoDirect(adSource, placement, cacheListener);
                break;
            default:
                if (cacheListener != null) {
                    cacheListener.startFailed(-1, "not support mediation branch");
                }
                break;
        }
    }
}
