/*
 * A RelativeLayout container that shows one cached ad for a placement, either a template-rendered
 * native ad or a network banner, and reports its impressions, clicks and errors. The public show
 * overloads wrap the placement id in a NoxAd and call showAdWithTracking. That method wraps the
 * caller's listener with analytics logging and calls showAd. showAd looks the ad up with
 * getCurrentNoxAd, picks the network adapter by source name and hands it a newly added child view.
 * Ads returned by the lookup are kept in adList until destroyAd asks their adapters to destroy
 * them and unregisters the placement's listeners. The native styling setters and hideAdFlag affect
 * only later shows, because showAd reads those fields when it builds the view.
 */
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkLimitManager;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.adrequest.AdRequestExecutor;
import com.talvirio.sdk.adrequest.ThirdMediationCache;
import com.talvirio.sdk.core.util.DimensionUtils;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.PlacementIdParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoxBannerView extends RelativeLayout {
    private String viewTag = "NoxBannerView";

    /**
     * Only stored and returned in this class; it stays -1 until setAdSize is called.
     */
    private int bannerSize = -1;

    /**
     * Replaced on every show attempt, even when the lookup returns null. The tracking callbacks
     * of a show read this field only until that show call returns.
     */
    private NoxAd currentAd = null; //当前正在显示的广告

    /**
     * Holds every ad the lookup returned for a show on this view. destroyAd uses it as the release
     * list, and getCurrentNoxAd uses it as the history that decides whether a unit id has already
     * logged a show event.
     */
    private List<NoxAd> adList = new ArrayList<>(); //ad list for release

    /**
     * When true, addAdFlag adds nothing and each new native view is told to hide its flag.
     */
    private boolean adFlagHidden = false;

    /**
     * Zero means unset for this field and the three colour fields below, because showAd applies
     * only non-zero values. A colour of 0 (fully transparent black) therefore cannot be applied
     * through these setters.
     */
    private int nativeBackground = 0;
    private int nativeBackgroundColor = 0;
    private int nativeHeadlineColor = 0;
    private int nativeBodyTextColor = 0;

    /**
     * Set to true by getCurrentNoxAd when the placement's configured ad source is not the SDK's
     * own source string. Nothing here sets it back to false, so after one third-party lookup,
     * later shows on this view also use the third-party tracking events.
     */
    private boolean thirdMediation = false;

    /**
     * Keyed by ad unit id, so a second native show of the same unit replaces the earlier listener.
     * releaseAd clears the whole map.
     */
    private Map<String, OnNativeShowListener> nativeListeners = new HashMap<>();

    public NoxBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NoxBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /*
     * release ad source
     */
    private void releaseAd(NoxAd removeAd) {
        // An ad with an empty network name, unit id or placement id is skipped entirely: no
        // adapter destroy, no view removal and no listener cleanup.
        if (removeAd == null) {
            return;
        }

        String networkName = removeAd.getNetworkSourceName();
        String unitId = removeAd.getAdId();
        String placementId = removeAd.getPlacementId();

        if (TextUtils.isEmpty(networkName) || TextUtils.isEmpty(unitId) || TextUtils
                .isEmpty(placementId)) {
            return;
        }

        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(networkName);

        if (adapter != null) {
            try {
                // type 2 is a native ad
                if (2 == removeAd.getType()) {
                    adapter.destroyNativeAd((NativeAd) removeAd);
                } else {
                    adapter.destroyBannerAd((BannerAd) removeAd);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // This runs once for each released ad. The removals below are keyed by placement id, so
        // several ads from one placement repeat the same removal.
        removeAllViews();


        AdPlacementManager.getInstance().removeAdFetcherAgent(placementId);
        Noxmobi.getInstance().removeBannerShowListener(placementId);
        Noxmobi.getInstance().removeTemplateNativeListener(placementId);
        nativeListeners.clear();

    }

    /**
     * Releases ads in the order they were shown. releaseAd catches only exceptions from the
     * adapter's destroy call. Any other exception lands in the catch below and stops the loop, so
     * the remaining ads are not released.
     */
    public void destroyAd() {
        try {
            AdLogger.log(viewTag, "destroy ad");

            if (adList == null || adList.size() == 0) {
                return;
            }

            for (int i = 0; i < adList.size(); i++) {
                NoxAd removeAd = adList.get(i);
                if (removeAd != null) {
                    releaseAd(removeAd);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the banner branch of showAd calls this, after the adapter call. The flag is added last
     * and aligned left, so RelativeLayout draws it on top of the banner child.
     */
    private void addAdFlag() {
        try {
            if (adFlagHidden) {
                return;
            }

            ImageView adFlag = new ImageView(getContext());

            adFlag.setBackground(getResources().getDrawable(R.drawable.ad_oblique_flag_img));

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(adFlag, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Affects only later shows; a flag already in the layout stays.
     */
    public void hideAdFlag(boolean hidden) {
        adFlagHidden = hidden;
    }


    /**
     * show ad, native ad and banner ad
     *
     * @param ad ad info
     */
    private void showAd(final NoxAd ad, int remoteSortId, final OnBannerShowListener bannerShowListener) {
        // Each early exit reports code -1 with a message that names the failed step. "no source"
        // means a null ad. "no cache source" means the lookup returned nothing or the ad has no
        // unit id or placement id. "error source type" means there is no network name. "adapter
        // error" means there is no adapter or the ad type is unknown. "inner error" means an
        // exception was thrown.
        try {
            FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_show_start",
                    ad == null ? "" : ad.getPlacementId());
            if (ad == null) {
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "no source");
                }
                return;
            }
            String placementId = ad.getPlacementId();
            // The ad passed in supplies only a placement id. The ad actually shown comes from the
            // cache lookup using remoteSortId.
            currentAd = getCurrentNoxAd(placementId, remoteSortId);
            if (currentAd == null) {
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "no cache source");
                }
                return;
            }
            // save last ad which need recycle
            adList.add(currentAd);
            // adList already holds this ad here, so destroyAd still releases ads that fail the
            // unit id or network checks below.
            String adUnit = currentAd.getAdId();
            if (TextUtils.isEmpty(adUnit) || TextUtils.isEmpty(placementId)) {
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "no cache source");
                }
                return;
            }

            String networkSourceName = currentAd.getNetworkSourceName();

            if (TextUtils.isEmpty(networkSourceName)) {
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "error source type");
                }
                return;
            }

            // May be null; each branch checks it on its own and reports "adapter error".
            AbstractAdapter adapter = AdUnitManager.getInstance()
                    .getAvailableAdapter(networkSourceName);

            // The native view is styled from the stored fields before it is attached. It is added
            // at full width and wrapped height and replaces any earlier child.
            if (currentAd instanceof NativeAd) { //模板渲染广告
                NoxNativeView nativeView = new NoxNativeView(getContext());
                // 隐藏广告标识
                if (adFlagHidden) {
                    nativeView.hideAdFlag(adFlagHidden);
                }
                //模板背景
                if (nativeBackground != 0) {
                    nativeView.setNativeBackgroundDrawable(nativeBackground);
                }
                // 模板背景色
                if (nativeBackgroundColor != 0) {
                    nativeView.setNativeBackgoundColor(nativeBackgroundColor);
                }
                //模板标题颜色
                if (nativeHeadlineColor != 0) {
                    nativeView.setNativeTitleColor(nativeHeadlineColor);
                }
                //正文颜色
                if (nativeBodyTextColor != 0) {
                    nativeView.setNativeBodyTextColor(nativeBodyTextColor);
                }

                LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                removeAllViews();

                addView(nativeView, params);
                if (adapter != null) {
                    // Each template callback maps one-to-one onto the banner listener: click,
                    // error with its code and message, and impression.
                    OnNativeShowListener listener = new OnNativeShowListener() {
                        @Override
                        public void onTemplateClick() {
                            if (bannerShowListener != null) {
                                bannerShowListener.onBannerClick();
                            }
                        }

                        @Override
                        public void onTemplateError(int code, String message) {
                            if (bannerShowListener != null) {
                                bannerShowListener.onBannerError(code, message);
                            }

                        }

                        @Override
                        public void onTemplateImpression() {
                            if (bannerShowListener != null) {
                                bannerShowListener.onBannerImpression();
                            }
                        }
                    };
                    nativeListeners.put(adUnit, listener);
                    adapter.showNativeAd(nativeView, (NativeAd) currentAd, nativeListeners.get(adUnit));
                } else if( bannerShowListener != null){
                    bannerShowListener.onBannerError(-1, "adapter error");
                }
            } else if (currentAd instanceof BannerAd) { //banner广告
                // Registered with the SDK singleton before the adapter check, so it stays
                // registered even when this branch then reports "adapter error". releaseAd removes
                // it by placement id.
                Noxmobi.getInstance().registerBannerShowListener(currentAd.getPlacementId(), bannerShowListener);
                if (adapter != null) {
                    BannerAd tempBannerAd = (BannerAd) currentAd;

                    AdSize adSize = tempBannerAd.getAdSize();
                    // A nested NoxBannerView is the adapter's container. It is sized from the ad's
                    // AdSize in dp converted with DimensionUtils.dpToPx and centred horizontally.
                    // A null AdSize throws here and ends in "inner error".
                    NoxBannerView bannerAdView = new NoxBannerView(getContext());
                    int adWidth = (int) DimensionUtils
                            .dpToPx(getContext(), adSize.getWidth());
                    int adHeight = (int) DimensionUtils
                            .dpToPx(getContext(), adSize.getHeight());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);

                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    removeAllViews();

                    addView(bannerAdView, params);

                    adapter.showBannerAd(bannerAdView, (BannerAd) currentAd, bannerShowListener);

                    addAdFlag();
                } else {
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerError(-1, "adapter error");
                    }
                }
            }else if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "adapter error");
            }


        } catch (Exception e) {
            // Any exception, including a failed cast or a null AdSize, reports -1 "inner error".
            // Child views that were already added stay in place.
            e.printStackTrace();
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "inner error");
            }
        }
    }


    public int getBannerSize() {
        return bannerSize;
    }

    public void setAdSize(int sizeId) {
        bannerSize = sizeId;
    }


    /**
     * Wraps the caller's listener so each event is logged first and then forwarded. shownAd and
     * bound are one-element arrays so the anonymous listener can see values set after showAd
     * returns. Once bound, trackedAd returns the ad captured right after that show, so a later
     * show on this view does not change which ad an older listener's events are attributed to.
     */
    private void showAdWithTracking(final NoxAd noxAd, int remoteSortId,
            final OnBannerShowListener bannerShowListener) {
        final NoxAd[] shownAd = new NoxAd[1];
        final boolean[] bound = new boolean[1];
        try {
            showAd(noxAd, remoteSortId, new OnBannerShowListener() {
                private NoxAd trackedAd() {
                    return bound[0] ? shownAd[0] : currentAd;
                }

                @Override
                public void onBannerImpression() {
                    try {
                        NoxAd currentAd = trackedAd();
                        if (currentAd != null) {
                            String unitId = currentAd.getSourceId();
                            String placementId = currentAd.getPlacementId();
                            String networkSourceName = currentAd.getNetworkSourceName();
                            String bidRequestId = currentAd.getBidRequestId();
                            String sessionId = currentAd.getSessionId();
                            String appId = currentAd.getAppId();
                            // Third-party mode logs only a show event with the placement and
                            // source id. Own-source mode logs a step event plus a mediation
                            // impression carrying the network flag, app id, bid request id and
                            // session id.
                            if (thirdMediation) {
                                FirebaseLog.getInstance()
                                        .trackThirdMediationShow(placementId, unitId);
                            } else {

                                //ad impression event
                                FirebaseLog.getInstance()
                                        .trackSDKStepEvent("sdk_step_ad_impression",
                                                placementId);

                                MediationActionLog.getInstance()
                                        .mediationActionLog(
                                                MediationActionLog.ACTION_MEDIATION_IMPRESSION,
                                                AdSource.getAdSourceFlag(networkSourceName),
                                                placementId,
                                                unitId,
                                                appId,
                                                bidRequestId,
                                                sessionId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Forwarding sits after logging and outside its try block, so a failure while
                    // logging does not suppress the caller's impression callback.
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerImpression();
                    }
                }

                @Override
                public void onBannerClick() {

                    // This step event uses the placement of the ad passed to show, not the tracked
                    // ad.
                    FirebaseLog.getInstance()
                            .trackSDKStepEvent("sdk_step_ad_click",
                                    noxAd == null ? "" : noxAd.getPlacementId());
                    try {
                        NoxAd currentAd = trackedAd();
                        if (currentAd != null) {

                            String placementId = currentAd.getPlacementId();
                            String unitId = currentAd.getSourceId();
                            String appId = currentAd.getAppId();
                            String networkSourceName = currentAd.getNetworkSourceName();
                            String bidRequestId = currentAd.getBidRequestId();
                            String sessionId = currentAd.getSessionId();

                            // Own-source clicks are also recorded by SdkLimitManager for the
                            // placement and network before the click analytics and mediation log
                            // are sent.
                            if (thirdMediation) {
                                FirebaseLog.getInstance()
                                        .trackThirdMediationClick(placementId, unitId);
                            } else {
                                // ad click
                                SdkLimitManager.getInstance()
                                        .recordClick(placementId, networkSourceName);
                                FirebaseLog.getInstance()
                                        .trackSDKClickEvent(placementId, unitId, appId,
                                                networkSourceName);
                                //log report
                                MediationActionLog.getInstance()
                                        .mediationActionLog(MediationActionLog.ACTION_MEDIATION_CLICK,
                                                AdSource.getAdSourceFlag(networkSourceName),
                                                placementId,
                                                unitId,
                                                appId,
                                                bidRequestId,
                                                sessionId);

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerClick();
                    }
                }

                @Override
                public void onBannerError(int code, String errorMsg) {

                    // Only own-source mode logs a request-error step event; third-party errors are
                    // forwarded without logging.
                    if (!thirdMediation) {
                        FirebaseLog.getInstance()
                                .trackSDKStepEvent("sdk_step_request_error",
                                        noxAd == null ? "" : noxAd.getPlacementId(),
                                        code, errorMsg);
                    }

                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerError(code, errorMsg);
                    }
                }
            });
            // Set only when showAd returns normally. Callbacks fired synchronously inside showAd
            // read currentAd instead, which by then already holds the looked-up ad.
            shownAd[0] = currentAd;
            bound[0] = true;
        } catch (Exception e) {
            // Reached only if something escapes showAd, for example an exception from the wrapped
            // listener's onBannerError inside showAd's catch. The caller then gets -1 "inner
            // error" directly, without the error logging.
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "inner error");
            }
        }
    }

    /**
     * Placement config chooses the lookup path. An own-source placement with policy code "2.0.0"
     * takes an ad from AdRequestExecutor by index, and other own-source policies poll
     * AdCacheManager. Any other source switches to third-party mode, where only num == -1 returns
     * an ad.
     */
    public NoxAd getCurrentNoxAd(String placementId, int num) {
        NoxAd ad = null;
        if (PlacementConfigManager.getInstance().getAdSource(placementId)
                .equals("Noxmobi")) {
            String code = PlacementConfigManager.getInstance().getPolicyCode(placementId);

            if (!TextUtils.isEmpty(code) && "2.0.0".equals(code)) {
                ad = AdRequestExecutor.getInstance().getCachedAd(placementId, num);
                if (ad != null) {
                    String unitId = ad.getAdId();
                    boolean showRepeat = false;
                    // Scans every earlier ad in adList. A matching unit id marks this ad as a
                    // repeat, and a repeat skips the show event but is still returned. Each unit
                    // id therefore logs trackSDKShowEvent at most once while adList holds it.
                    for (int i = 0; i < adList.size(); i++) {
                        NoxAd tempAd = adList.get(i);
                        if (tempAd != null && TextUtils.equals(unitId, tempAd.getAdId())) {
                            showRepeat = true;
                        }
                    }
                    if (!showRepeat) {
                        NoxAd trackAd = null;
                        if (ad instanceof NativeAd) {
                            trackAd = (NativeAd) ad;
                        } else if (ad instanceof BannerAd) {
                            trackAd = (BannerAd) ad;
                        } else {
                            // An ad that is neither native nor banner is returned without a show
                            // event.
                            return ad;
                        }
                        String unitID = trackAd.getSourceId();
                        String appId = trackAd.getAppId();
                        String networkName = trackAd.getNetworkSourceName();
                        // The placement's cached count is read after this ad was taken and is sent
                        // with the show event.
                        int count = AdRequestExecutor.getInstance().getCachedCount(placementId);
                        FirebaseLog.getInstance()
                                .trackSDKShowEvent(placementId, unitID, appId, networkName,
                                        count);
                    }
                }
            } else {
                ad = AdCacheManager.getInstance().pollAd(placementId, num);
            }

        } else { //第三方mediation 模式
            thirdMediation = true;
            // In third-party mode any index other than -1 yields null, which showAd reports as "no
            // cache source".
            if (num == -1) {
                ad = ThirdMediationCache.getInstance().getAd(placementId);
            }
        }

        return ad;
    }


    /**
     * Drawable resource id for native templates; 0 keeps the template's default.
     */
    public void setBackgroundForNative(int resId) {
        nativeBackground = resId;
    }


    public void setBackgroundColorForNative(@ColorInt int color) {
        nativeBackgroundColor = color;
    }


    public void setNativeBodyTextColor(@ColorInt int color) {
        nativeBodyTextColor = color;
    }

    /**
     * set title text color
     */
    public void setNativeHeadlineTextColor(@ColorInt int color) {
        nativeHeadlineColor = color;
    }



    /**
     * Blend listener for native ad
     */
    public static class BlendNativeShowListener implements OnNativeShowListener {
        /**
         * Holds the banner listener weakly, so events are dropped once the caller's listener has
         * been garbage-collected. Each callback reads the reference again when it fires.
         */
        private WeakReference<OnBannerShowListener> weakBannerShowListener = null;


        public BlendNativeShowListener(OnBannerShowListener bannerShowListener) {

            weakBannerShowListener = new WeakReference<>(bannerShowListener);

        }


        @Override
        public void onTemplateClick() {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerClick();
            }

        }

        @Override
        public void onTemplateError(int code, String msg) {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerError(code, msg);
            }
        }

        @Override
        public void onTemplateImpression() {
            if (weakBannerShowListener.get() != null) {
                weakBannerShowListener.get().onBannerImpression();
            }

        }
    }



    /**
     * index is passed through as the cache index. The overload without an index uses -1, the only
     * value for which third-party placements return an ad.
     */
    public void show(String placementId, int index, OnBannerShowListener listener) {
        // The id returned by PlacementIdParser.parse becomes the lookup key for config, cache and
        // listener registration.
        placementId = PlacementIdParser.parse(placementId);
        NoxAd ad = new NoxAd();
        ad.setPlacementId(placementId);

        showAdWithTracking(ad, index, listener);
    }

    public void show(String placementId, OnBannerShowListener listener) {
        placementId = PlacementIdParser.parse(placementId);
        NoxAd ad = new NoxAd();
        ad.setPlacementId(placementId);

        showAdWithTracking(ad, -1, listener);
    }


    /**
     * Only the AiadBanner's placement id is used, with no parsing. showAd then looks up the ad
     * that is actually shown, and the click and error step events report this placement id.
     */
    public void show(AiadBanner ad, OnBannerShowListener listener) {

        showAdWithTracking(ad, -1, listener);
    }



}
