/*
 * Fills a bottom-style ad layout from a NativeAd: headline, description, circular app icon,
 * call-to-action and a media view in a 1.91 ratio container. The layout is inflated and its views
 * located once at construction. show() can then run for each ad: it checks the ad, restyles from
 * the inherited colour fields, replaces the media view and rebinds the click listeners. Errors,
 * clicks and the first impression go to the given OnNativeShowListener, which may be null.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.nativead.NativeAdClickListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.ImageLoader;
import com.talvirio.sdk.utils.CircleImageTransformation;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeAutoFillBottomView extends BaseNativeView {
    private static final String TAG = "NoxNativeAutoFillBottomView";


    private TextView sponsoredFlag, sponsoredText, adHeadline, adBody, adSocialContext, adCallToAction;
    private ImageView adAppIcon;
    private RatioViewContainerView adViewContainer;
    /**
     * The constructor's context, used for inflation, the media view, click handling, the
     * main-thread handler and image loading.
     */
    private Context context;
    private View installView;

    public NoxNativeAutoFillBottomView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNativeAutoFillBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated without attaching, so the ids below are looked up inside installView before it
        // becomes this view's only child.
        installView = LayoutInflater.from(context).inflate(R.layout.auto_fill_bottom_view, this, false);
        adViewContainer = (RatioViewContainerView) installView.findViewById(R.id.ad_auto_fill_container);
        adViewContainer.setRatio(1.91f);
        adAppIcon = (ImageView) installView.findViewById(R.id.ad_auto_fill_app_icon);
        adHeadline = (TextView) installView.findViewById(R.id.ad_auto_fill_headline);
        adBody = (TextView) installView.findViewById(R.id.ad_auto_fill_body);
        adCallToAction = (TextView) installView.findViewById(R.id.nox_ad_auto_fill_call_to_action);
        removeAllViews();
        addView(installView);
    }

    /**
     * Needs a non-null ad with a non-empty ad id and placement id; otherwise it sends
     * onTemplateError(-1, "ad source error") and returns. The placement id is checked only after
     * the text and colours are applied, so on that error the text already shows the new ad while
     * the old media view stays.
     */
    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        if (nativeAd == null) {
            if (listener != null)
                listener.onTemplateError(-1, "ad source error");
            return;
        }
        final String mUnitId = nativeAd.getAdId();
        if (TextUtils.isEmpty(mUnitId)) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        // Empty fields clear the text from any earlier show().
        if (!TextUtils.isEmpty(nativeAd.getTitle())) {
            adHeadline.setText(nativeAd.getTitle());
        } else {
            adHeadline.setText("");
        }

        // An empty description clears the text but leaves the body's visibility as it was.
        if (!TextUtils.isEmpty(nativeAd.getDesc())) {
            adBody.setText(nativeAd.getDesc());
            adBody.setVisibility(VISIBLE);
        } else {
            adBody.setText("");
        }

        RelativeLayout adRootView = (RelativeLayout) installView.findViewById(R.id.nox_ad_auto_fill_root_view);
        // A colour field of 0 is left unapplied, and the layout's own styling stays.
        if (backgroundColor != 0) {
            adRootView.setBackgroundColor(backgroundColor);
        }
        if (callToActionBgColor != 0) {
            // Replaces the call-to-action background with a rounded shape, 30 pixel corners,
            // filled with the configured colour.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(callToActionBgColor);
            drawable.setCornerRadius(30f);
            adCallToAction.setBackgroundDrawable(drawable);
        }
        if (callToActionTextColor != 0) {
            adCallToAction.setTextColor(callToActionTextColor);
        }

        String imageUrl = null;
        if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
            imageUrl = nativeAd.getImageUrls().get(0);
        }


        String iconUrl = nativeAd.getIconUrl();
        adViewContainer.setVisibility(VISIBLE);

        final NativeAd nativeAds = nativeAd;
        if (TextUtils.isEmpty(nativeAds.getPlacementId())) {
            if (listener != null) listener.onTemplateError(-1, "ad source error");
            return;
        }
        // A fresh NoxMediaView replaces whatever the container held, so repeated show() calls
        // never stack media views.
        NoxMediaView noxMediaView = new NoxMediaView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adViewContainer.removeAllViews();
        adViewContainer.addView(noxMediaView, lp);
        noxMediaView.show(nativeAds, new NoxMediaListener() {
            @Override
            public void onMediaClick() {
                // A media click reports the click to Noxmobi, starts opening the ad through
                // AdClickHandler and then calls onTemplateClick without waiting for the open
                // result.
                Noxmobi.getInstance().adClick(nativeAds);
                AdClickHandler.handleClick(context, nativeAds, new OnAdClickOpenListener() {
                    @Override
                    public void openSuccess() {
                        AdLogger.log(TAG, "openUrl success");
                    }

                    @Override
                    public void openFailed(final int errCode, final String errMsg) {

                        // Posting to the main looper makes the listener get the error on the main
                        // thread, whatever thread openFailed runs on.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != listener) {
                                    listener.onTemplateError(errCode, errMsg);
                                }
                            }
                        });
                        AdLogger.log(TAG, "openUrl failed");
                    }
                });
                if (null != listener)
                    listener.onTemplateClick();
            }

            @Override
            public void onMediaShowSuccess() {
            }

            @Override
            public void onMediaShowError(int errCode, String errMsg) {
            }
        });
        AdLogger.log(TAG, "iconUrl--->" + iconUrl + "---imageUrl--->" + imageUrl);
        // The icon is loaded with a circle transform. Without an icon URL it is set to GONE, so it
        // takes no space.
        if (!TextUtils.isEmpty(iconUrl)) {
            adAppIcon.setVisibility(VISIBLE);
            ImageLoader.with(context).load(iconUrl).apply(RequestOptions.bitmapTransform(new CircleImageTransformation(context))).into(adAppIcon);
        } else {
            adAppIcon.setVisibility(GONE);
        }
        // Each of these views gets its own NativeAdClickListener, replacing any listener set by an
        // earlier show().
        adHeadline.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adBody.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adAppIcon.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adCallToAction.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        AdLogger.log(TAG, "shown???" + (getVisibility() == VISIBLE) + "---" + isShown() + "---" + getGlobalVisibleRect(new Rect()) + "---" + getLocalVisibleRect(new Rect()));

        // The impression goes out only while AdPlacementManager reports this ad id as not yet
        // shown. This method does not change that state, so whether later calls repeat the
        // impression depends on code elsewhere.
        if (!AdPlacementManager.getInstance().getNativeShowedState(mUnitId)) {
            AdLogger.log(TAG, "first    Show");
            Noxmobi.getInstance().adImpression(nativeAd);

            if (null != listener) {
                listener.onTemplateImpression();
            }
        }
    }
}
