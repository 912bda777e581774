/*
 * Hosts a native ad inside a FrameLayout: a show or refresh call turns a placement id into an
 * AiadNative, polls a cached NativeAd for it, and hands this view, the ad and a wrapping listener
 * to the adapter registered for the ad's network, which does the rendering. The wrapper logs
 * impressions, clicks and errors to FirebaseLog and MediationActionLog before passing each event
 * on to the caller's listener. Layout settings come from XML attributes in the constructor or from
 * the setters, and getters expose them, so an adapter given this view can read them. Every polled
 * ad is appended to nativeAdList, which destroyAd and refreshAd walk to release ads through their
 * adapters. The isCalledShow flag separates first shows from refreshes in the tracking events.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.adrequest.AdRequestExecutor;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.SdkLimitManager;
import com.talvirio.sdk.utils.PlacementIdParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoxNativeView extends FrameLayout {
    private static final String TAG = "NoxNativeView";
    private int titleColor = -1;
    private int backgroundColor;
    private int callToActionBgColor;
    private int callToActionTextColor;
    private float titleSize = 12;
    private float innerPadding = 0;
    private float iconLeftMargin = 10;
    private float iconTopMargin = 10;
    private float iconRightMargin = 10;
    private float iconBottomMargin = 10;
    private int iconRoundCorner = 0;
    private float iconWidth = 0;
    private int titleLines = 1;
    private float iconCallToActionLeftMargin = 0;
    private float iconCallToActionTopMargin = 0;
    private float iconCallToActionRightMargin = 0;
    private float iconCallToActionBottomMargin = 0;
    private float callToActionTextSize = 0;
    private int callToActionBackgroundDrawable = 0;
    private int backgroundDrawableId = 0;
    private float adFlagWidth = 0;
    private float adFlagHeight = 0;
    private int bodyColor = 0;
    /**
     * Most recently polled ad. Each realShow call overwrites it, with null when the poll found
     * nothing, and the impression and click wrappers read it when those events fire.
     */
    NativeAd nativeAd = null;
    /**
     * Every ad found by realShow, in show order. Entries are removed only by refreshAd, for a
     * matching placement.
     */
    private List<NativeAd> nativeAdList = new ArrayList<>();
    /**
     * Placement id of every realShow call, including calls whose poll found no ad. refreshAd
     * removes an id once its ads are destroyed.
     */
    private List<String> placementIds = new ArrayList<>();

    /**
     * True after a show call and false after refreshAd. The private show routes its tracking
     * events by the value passed to it.
     */
    private boolean isCalledShow = true;
    /**
     * Only stored here and reported by isNeedHideAdFlag; nothing in this class acts on it.
     */
    private boolean isNeedHideAdFlag = false;

    Context context;

    public NoxNativeView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttr(attrs);
    }

    /**
     * Releases one ad. The network's adapter destroys it, then AdPlacementManager drops it by ad
     * id and Noxmobi drops the template listener for its placement. It does not touch nativeAdList
     * or placementIds, so callers that remove entries must do so themselves.
     */
    private void destroyAllAd(NativeAd nativeAd) {
        AdLogger.log(TAG, "destroy ad start");
        if (nativeAd == null) {
            return;
        }

        String networkSourceName = nativeAd.getNetworkSourceName();
        String sourceId = nativeAd.getAdId();
        String placementId = nativeAd.getPlacementId();

        // The steps below need all three ids, so an ad missing any of them is left alone entirely,
        // even by the adapter.
        if (TextUtils.isEmpty(networkSourceName) || TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(placementId)) {
            return;
        }
        // A null adapter, meaning none matches that network name, skips the adapter destroy but
        // still runs the two registry removals.
        AbstractAdapter currentAdapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);
        if (currentAdapter != null) {
            currentAdapter.destroyNativeAd(nativeAd);
        }

        AdPlacementManager.getInstance().removeNoxmobiNative(sourceId);
        Noxmobi.getInstance().removeTemplateNativeListener(placementId);

        AdLogger.log(TAG, "destroy ad end ");
    }

    private void initAttr(AttributeSet attrs) {

        // Reads the NoxNativeIconView styleable. getDimension returns pixels, so dimension values
        // set in XML arrive converted. The recycle below must run once the values are copied, so
        // the TypedArray can be reused.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoxNativeIconView);
        titleSize = typedArray.getDimension(R.styleable.NoxNativeIconView_title_size, 12);
        titleColor = typedArray.getColor(R.styleable.NoxNativeIconView_title_color, -1);
        innerPadding = typedArray.getDimension(R.styleable.NoxNativeIconView_inner_view_padding, 0);
        iconRoundCorner = typedArray.getInt(R.styleable.NoxNativeIconView_icon_round_corner, 0);

        // icon_margin acts as a shorthand: -1 marks it as absent, and any set value applies to all
        // four sides. For example, an icon_margin of 16px gives 16 on each side, while leaving it
        // out reads each side's own attribute with a default of 10.
        float margin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_margin, -1);
        iconLeftMargin = margin;
        iconTopMargin = margin;
        iconRightMargin = margin;
        iconBottomMargin = margin;
        if (margin == -1) {
            iconLeftMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_left_margin, 10);
            iconTopMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_top_margin, 10);
            iconRightMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_right_margin, 10);
            iconBottomMargin = typedArray.getDimension(R.styleable.NoxNativeIconView_icon_bottom_margin, 10);
        }

        typedArray.recycle();
    }

    /**
     * Records the placement id before polling, so failed shows are listed too. It then polls with
     * the given wait time and, on success, appends the ad and delegates rendering to the network's
     * adapter. Every failure path reports code -1: "no source" for a null request or an empty
     * poll, and "adapter error" when no adapter matches the ad's network name.
     */
    private void realShow(AiadNative aiadNative, int time, OnNativeShowListener listener) {
        if (aiadNative == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "no source");
            }
            return;
        }
        String placementId = aiadNative.getPlacementId();
        placementIds.add(placementId);
        // Overwrites the field even with null, so a failed poll clears the previously shown ad
        // from it.
        nativeAd = getCurrentNoxNativeAd(placementId, time);

        if (nativeAd != null) {
            // The ad is kept before the adapter check, so destroyAd also reaches ads whose adapter
            // was missing.
            nativeAdList.add(nativeAd);
            String networkSourceName = nativeAd.getNetworkSourceName();

            AbstractAdapter abstractAdapter = AdUnitManager.getInstance().getAvailableAdapter(networkSourceName);
            if (abstractAdapter != null) {
                // The adapter receives this view as the container along with the wrapping
                // listener, so its events pass through the logging in the private show.
                abstractAdapter.showNativeAd(this, nativeAd, listener);
            } else {
                if (listener != null) {
                    listener.onTemplateError(-1, "adapter error");
                }
            }
        } else {
            if (listener != null) {
                listener.onTemplateError(-1, "no source");
            }
        }
    }

    /**
     * Clears the wait-for-cache listener of each recorded placement id. The overload below skips
     * empty ids.
     */
    private void removeWaitListener() {
        if (placementIds.size() == 0) {
            return;
        }
        int size = placementIds.size();
        for (int i = 0; i < size; i++) {
            removeWaitListener(placementIds.get(i));
        }
    }

    private void removeWaitListener(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        Noxmobi.getInstance().removeWaitAdCacheListener(placementId);
    }

    /**
     * Shared path for every public show and for refreshAd. It logs the view's visibility and
     * tracks a start event, a step event when isCalledShow is true and a refresh event otherwise.
     * It then runs realShow with a listener that adds logging to each callback. The callbacks use
     * this isCalledShow parameter, captured per call, so a later refreshAd that flips the field
     * does not re-route events from an earlier show.
     */
    private void show(boolean isCalledShow, AiadNative aiadNative, int time, OnNativeShowListener nativeShowListener) {
        Rect rect = new Rect();
        // getGlobalVisibleRect and getLocalVisibleRect both write into the same rect; only their
        // boolean results are logged.
        AdLogger.log(TAG, "noxNativeView visiable===" + (this.getVisibility() == View.VISIBLE) + "===" + this.isShown() + "====" + getGlobalVisibleRect(rect) + "===" + getLocalVisibleRect(rect));

        if (isCalledShow) {
            FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_show_start", aiadNative == null ? "" : aiadNative.getPlacementId());
        } else {
            FirebaseLog.getInstance().trackRefreshShowEvent(aiadNative == null ? "" : aiadNative.getPlacementId());
        }

        try {
            realShow(aiadNative, time, new OnNativeShowListener() {
                @Override
                public void onTemplateImpression() {
                    try {
                        // Reads the nativeAd field when the callback fires. The ids logged are
                        // therefore those of the ad this view polled most recently, which may
                        // differ from the ad being shown if another show ran since.
                        if (nativeAd != null) {
                            String placementId = nativeAd.getPlacementId();
                            String sourceId = nativeAd.getSourceId();
                            String appId = nativeAd.getAppId();
                            String requestSource = nativeAd.getNetworkSourceName();
                            String requestId = nativeAd.getBidRequestId();
                            String sessionId = nativeAd.getSessionId();
                            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_IMPRESSION, AdSource.getAdSourceFlag(requestSource), placementId, sourceId, appId, requestId, sessionId);
                        }

                        if (isCalledShow) {
                            FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_impression", aiadNative == null ? "" : aiadNative.getPlacementId());
                        } else {
                            FirebaseLog.getInstance().trackRefreshImpressionEvent(aiadNative == null ? "" : aiadNative.getPlacementId());
                        }

                    } catch (Exception ex) {
                        // A logging failure only prints its stack trace; the caller's impression
                        // callback below still fires.
                        ex.printStackTrace();
                    }

                    if (nativeShowListener != null) {
                        nativeShowListener.onTemplateImpression();
                    }
                }

                @Override
                public void onTemplateClick() {
                    // The click step event is tracked the same way for shows and refreshes, unlike
                    // the start and impression events.
                    FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_ad_click", aiadNative == null ? "" : aiadNative.getPlacementId());

                    try {
                        if (nativeAd != null) {
                            String placementId = nativeAd.getPlacementId();
                            String sourceId = nativeAd.getSourceId();
                            String appId = nativeAd.getAppId();
                            String requestSource = nativeAd.getNetworkSourceName();
                            String requestId = nativeAd.getBidRequestId();
                            String sessionId = nativeAd.getSessionId();
                            // SdkLimitManager counts the click per placement and network before
                            // the click is reported to FirebaseLog and MediationActionLog.
                            SdkLimitManager.getInstance().recordClick(placementId, requestSource);
                            FirebaseLog.getInstance().trackSDKClickEvent(placementId, sourceId, appId, requestSource);
                            MediationActionLog.getInstance().mediationActionLog(MediationActionLog.ACTION_MEDIATION_CLICK, AdSource.getAdSourceFlag(requestSource), placementId, sourceId, appId, requestId, sessionId);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (nativeShowListener != null) {
                        nativeShowListener.onTemplateClick();
                    }
                }

                @Override
                public void onTemplateError(int code, String errorMessage) {
                    // Errors raised by realShow itself and errors from the adapter both pass
                    // through here, tracked as request-error steps with their code and message.
                    FirebaseLog.getInstance().trackSDKStepEvent("sdk_step_request_error", aiadNative == null ? "" : aiadNative.getPlacementId(), code, errorMessage);
                    if (nativeShowListener != null) {
                        nativeShowListener.onTemplateError(code, errorMessage);
                    }
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown synchronously by realShow or the adapter's showNativeAd reach the
            // caller as code -1 "inner error". Exceptions thrown later inside the callbacks are
            // not caught by this block.
            if (nativeShowListener != null) {
                nativeShowListener.onTemplateError(-1, "inner error");
            }
        }
    }

    /**
     * Destroys every non-null ad collected so far through destroyAllAd. nativeAdList and
     * placementIds keep their entries. Any exception stops the loop and is only printed.
     */
    public void destroyAd() {
        try {
            AdLogger.log(TAG, "destroy ad");
            if (nativeAdList == null || nativeAdList.size() == 0) {
                return;
            }
            for (int i = 0; i < nativeAdList.size(); i++) {
                NativeAd nativeAd = nativeAdList.get(i);
                if (nativeAd == null) {
                    continue;
                }
                destroyAllAd(nativeAd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public float getAdFlagHeight() {
        return adFlagHeight;
    }

    public float getAdFlagWidth() {
        return adFlagWidth;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundDrawableId() {
        return backgroundDrawableId;
    }

    public int getBodyColor() {
        return bodyColor;
    }

    public int getCallToActionBackgroundDrawable() {
        return callToActionBackgroundDrawable;
    }

    public int getCallToActionBgColor() {
        return callToActionBgColor;
    }

    public int getCallToActionTextColor() {
        return callToActionTextColor;
    }

    public float getCallToActionTextSize() {
        return callToActionTextSize;
    }

    private NativeAd currentNativeAd;

    public NativeAd getCurrentNativeAd() {
        return currentNativeAd;
    }

    /**
     * Picks the source by the placement's policy code. "2.0.0" polls AdRequestExecutor and tracks
     * a show event; any other or missing code polls AdCacheManager with no tracking. The time
     * argument reaches either poll unchanged; the show paths pass -1 unless the caller supplies a
     * value. Only NativeAd results are returned, so a NoxAd of another type, or no ad at all,
     * gives null.
     */
    public NativeAd getCurrentNoxNativeAd(String placementId, int time) {
        String policyCode = PlacementConfigManager.getInstance().getPolicyCode(placementId);
        NoxAd noxAd;

        if (!TextUtils.isEmpty(policyCode) && "2.0.0".equals(policyCode)) {
            noxAd = AdRequestExecutor.getInstance().pollNativeAd(placementId, time);
            if (noxAd != null) {
                try {
                    String newAdId = noxAd.getAdId();
                    boolean isExist = false;
                    // Scans the ads this view already holds for the same ad id, so an ad polled a
                    // second time is not reported as a new show.
                    for (int j = 0; j < nativeAdList.size(); j++) {
                        NoxAd noxAdItem = nativeAdList.get(j);
                        if (noxAdItem != null) {
                            if (TextUtils.equals(newAdId, noxAdItem.getAdId())) {
                                isExist = true;
                            }
                        }
                    }

                    if (!isExist) {

                        String sourceId = noxAd.getSourceId();
                        String appId = noxAd.getAppId();
                        String sourceType = noxAd.getNetworkSourceName();

                        // The cached count is read after this poll and sent along with the show
                        // event.
                        int available = (AdRequestExecutor.getInstance().getCachedCount(placementId));
                        FirebaseLog.getInstance().trackSDKShowEvent(placementId, sourceId, appId, sourceType, available);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            noxAd = AdCacheManager.getInstance().pollAd(placementId, time);
        }

        if (noxAd != null) {
            if (noxAd instanceof NativeAd) {
                return (NativeAd) noxAd;
            }
        }

        return null;
    }

    public float getIconBottomMargin() {
        return iconBottomMargin;
    }

    public float getIconCallToActionBottomMargin() {
        return iconCallToActionBottomMargin;
    }

    public float getIconCallToActionLeftMargin() {
        return iconCallToActionLeftMargin;
    }

    public float getIconCallToActionRightMargin() {
        return iconCallToActionRightMargin;
    }

    public float getIconCallToActionTopMargin() {
        return iconCallToActionTopMargin;
    }

    public float getIconLeftMargin() {
        return iconLeftMargin;
    }

    public float getIconRightMargin() {
        return iconRightMargin;
    }

    public int getIconRoundCorner() {
        return iconRoundCorner;
    }

    public float getIconTopMargin() {
        return iconTopMargin;
    }

    public float getIconWidth() {
        return iconWidth;
    }

    public float getInnerPadding() {
        return innerPadding;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers affect what destroyAd and
     * refreshAd see.
     */
    public List<NativeAd> getNativeAdList() {
        return nativeAdList;
    }

    public List<String> getPlacementIds() {
        return placementIds;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleLines() {
        return titleLines;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void hideAdFlag(boolean isNeed) {
        this.isNeedHideAdFlag = isNeed;
    }

    public boolean isCalledShow() {
        return isCalledShow;
    }

    public boolean isNeedHideAdFlag() {
        return isNeedHideAdFlag;
    }

    /**
     * Replaces the ads shown for one placement. After parsing the id, it destroys and drops each
     * kept ad that has that placement and a network name, and clears the placement's wait listener
     * and recorded id. It then shows a fresh ad with no wait time. isCalledShow becomes false, so
     * start and impression tracking use refresh events until the next show call.
     */
    public void refreshAd(String placementId, OnNativeShowListener nativeShowListener) {
        this.isCalledShow = false;
        String newPlacementId = PlacementIdParser.parse(placementId);
        //remove currentAds
        if (nativeAdList.size() > 0) {
            // Uses an explicit Iterator because entries are removed during the walk; calling
            // List.remove inside a for-each loop would throw ConcurrentModificationException.
            Iterator<NativeAd> iterator = nativeAdList.iterator();
            while (iterator.hasNext()) {
                NativeAd nativeAd = iterator.next();
                if (nativeAd == null) {
                    continue;
                }

                String currentPlacementId = nativeAd.getPlacementId();
                String networkSourceName = nativeAd.getNetworkSourceName();

                // Ads without a network name are skipped here, so only entries with one are
                // destroyed and removed by this loop.
                if (TextUtils.isEmpty(networkSourceName)) {
                    continue;
                }

                if (TextUtils.isEmpty(currentPlacementId)) {
                    continue;
                }

                if (currentPlacementId.equals(newPlacementId)) {
                    destroyAllAd(nativeAd);
                    iterator.remove();

                    // The wait listener is removed only when realShow recorded this placement.
                    if (placementIds.contains(newPlacementId)) {
                        removeWaitListener(newPlacementId);
                        placementIds.remove(newPlacementId);
                    }
                }
            }
        }

        AiadNative aiadNative = new AiadNative();
        aiadNative.setPlacementId(newPlacementId);
        // Passing the field here gives false, which routes the start and impression tracking to
        // refresh events.
        show(isCalledShow, aiadNative, -1, nativeShowListener);
    }

    public void setAdFlagHeight(float adFlagHeight) {
        this.adFlagHeight = adFlagHeight;
    }

    public void setAdFlagWidth(float adFlagWidth) {
        this.adFlagWidth = adFlagWidth;
    }

    public void setCallToActionBackgoroundResource(@DrawableRes int src) {
        this.callToActionBackgroundDrawable = src;
    }

    public void setCallToActionBgColor(@ColorInt int callToActionBgColor) {
        this.callToActionBgColor = callToActionBgColor;
    }

    public void setCallToActionTextColor(@ColorInt int callToActionTextColor) {
        this.callToActionTextColor = callToActionTextColor;
    }

    public void setCallToActionTextSize(float callToActionTextSize) {
        this.callToActionTextSize = callToActionTextSize;
    }

    public void setIconRoundCorner(int iconRoundCorner) {
        this.iconRoundCorner = iconRoundCorner;
    }

    public void setNativeBackgoundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setNativeBackgroundDrawable(@DrawableRes int backgroundDrawableId) {
        this.backgroundDrawableId = backgroundDrawableId;
    }

    public void setNativeBodyTextColor(@ColorInt int bodyColor) {
        this.bodyColor = bodyColor;
    }

    public void setNativeCallToActionBottomMargin(float iconCallToActionBottomMargin) {
        this.iconCallToActionBottomMargin = iconCallToActionBottomMargin;
    }

    public void setNativeCallToActionLeftMargin(float iconCallToActionLeftMargin) {
        this.iconCallToActionLeftMargin = iconCallToActionLeftMargin;
    }

    /**
     * Sets all four call-to-action margins at once. A per-side setter called afterwards overrides
     * one side.
     */
    public void setNativeCallToActionMargin(float iconCallToActionMargin) {
        this.iconCallToActionLeftMargin = iconCallToActionMargin;
        this.iconCallToActionTopMargin = iconCallToActionMargin;
        this.iconCallToActionRightMargin = iconCallToActionMargin;
        this.iconCallToActionBottomMargin = iconCallToActionMargin;
    }

    public void setNativeCallToActionRightMargin(float iconCallToActionRightMargin) {
        this.iconCallToActionRightMargin = iconCallToActionRightMargin;
    }

    public void setNativeCallToActionTopMargin(float iconCallToActionTopMargin) {
        this.iconCallToActionTopMargin = iconCallToActionTopMargin;
    }

    public void setNativeIconBottomMargin(float iconBottomMargin) {
        this.iconBottomMargin = iconBottomMargin;
    }

    public void setNativeIconInnerViewPadding(float iconInnerViewPadding) {
        this.innerPadding = iconInnerViewPadding;
    }

    public void setNativeIconLeftMargin(float iconLeftMargin) {
        this.iconLeftMargin = iconLeftMargin;
    }

    /**
     * Sets all four icon margins at once, replacing the values read from XML. A per-side setter
     * called afterwards overrides one side.
     */
    public void setNativeIconMargin(float iconMargin) {
        this.iconLeftMargin = iconMargin;
        this.iconTopMargin = iconMargin;
        this.iconRightMargin = iconMargin;
        this.iconBottomMargin = iconMargin;
    }

    public void setNativeIconRightMargin(float iconRightMargin) {
        this.iconRightMargin = iconRightMargin;
    }

    public void setNativeIconTopMargin(float iconTopMargin) {
        this.iconTopMargin = iconTopMargin;
    }

    public void setNativeIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setNativeTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
    }

    public void setNativeTitleLines(int titleLine) {
        this.titleLines = titleLine;
    }

    public void setNativeTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * Unlike the String overloads, uses the given AiadNative as is, without PlacementIdParser, and
     * polls with no wait time (-1).
     */
    public void show(AiadNative aiadNative, OnNativeShowListener nativeShowListener) {
        Rect rect = new Rect();
        AdLogger.log(TAG, "noxNativeView visiable===" + (this.getVisibility() == View.VISIBLE) + "===" + this.isShown() + "====" + getGlobalVisibleRect(rect) + "===" + getLocalVisibleRect(rect));
        isCalledShow = true;
        show(isCalledShow, aiadNative, -1, nativeShowListener);
    }

    /**
     * Parses the raw placement id and forwards the caller's wait time to the poll.
     */
    public void show(String placementId, int time, OnNativeShowListener nativeShowListener) {
        this.isCalledShow = true;
        String newPlacementId = PlacementIdParser.parse(placementId);
        AiadNative aiadNative = new AiadNative();
        aiadNative.setPlacementId(newPlacementId);
        show(isCalledShow, aiadNative, time, nativeShowListener);
    }

    /**
     * Same as the overload above, with the wait time fixed at -1.
     */
    public void show(String placementId, OnNativeShowListener nativeShowListener) {
        this.isCalledShow = true;
        String newPlacementId = PlacementIdParser.parse(placementId);
        AiadNative aiadNative = new AiadNative();
        aiadNative.setPlacementId(newPlacementId);
        show(isCalledShow, aiadNative, -1, nativeShowListener);
    }
}
