/*
 * Displays one native ad in a bottom install template built on BaseNativeView. The inherited
 * fields backgroundColor, callToActionBgColor and callToActionTextColor style the root and the
 * call-to-action button. The constructor inflates the layout, caches its views and hides the
 * sponsored, social-context and rating views. show() checks the ad, fills the text, applies the
 * colors, puts a fresh NoxMediaView in a ratio container, loads a circular icon and binds click
 * listeners. An impression is recorded only when AdPlacementManager reports the ad id as not yet
 * shown.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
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
import com.talvirio.sdk.utils.CircleImageTransformation;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeBottomInstallView2 extends BaseNativeView {

    private final static String TAG = "NoxNativeBottomInstallView2";

    /**
     * Kept for inflation, image loading, the click listeners and the main-looper Handler used in
     * show().
     */
    private Context context;

    private View installView;
    private RatioViewContainerView adViewContainer;
    private ImageView adAppIcon;
    private TextView adHeadline;
    private TextView adBody;

    private TextView adCallToAction;
    private TextView sponsoredText;
    private TextView sponsoredFlag;
    private TextView adSocialContext;
    private BannerRatingBar adRatingStar;


    public NoxNativeBottomInstallView2(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass null attrs and style 0 down to here, so init() runs once per
     * construction.
     */
    public NoxNativeBottomInstallView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        installView = LayoutInflater.from(context)
                .inflate(R.layout.bottom_install_view_2, this, false);
        adViewContainer = installView.findViewById(R.id.ad_view_container);
        adViewContainer.setRatio(1.91f);
        adAppIcon = installView.findViewById(R.id.ad_app_icon);
        adHeadline = installView.findViewById(R.id.ad_headline);
        adBody = installView.findViewById(R.id.ad_body);
        adCallToAction = installView.findViewById(R.id.ad_call_to_action);
        sponsoredFlag = installView.findViewById(R.id.sponsored_flag);
        sponsoredFlag.setVisibility(View.GONE);
        // These three views are hidden by id here, and show() does not make them visible again.
        installView.findViewById(R.id.sponsored_text).setVisibility(View.GONE);
        installView.findViewById(R.id.ad_social_context).setVisibility(View.GONE);
        installView.findViewById(R.id.ad_rating_star).setVisibility(View.GONE);

        removeAllViews();
        addView(installView);
    }

    /**
     * Each failed check calls onTemplateError(-1, "ad source error") when a listener is given, and
     * returns before any impression is recorded.
     */
    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        if (nativeAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        // adId is kept because it is also the key for the showed-state lookup at the end of
        // show().
        String adId = nativeAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        if (!TextUtils.isEmpty(nativeAd.getTitle())) {
            adHeadline.setText(nativeAd.getTitle());
        } else {
            adHeadline.setText("");
        }

        if (!TextUtils.isEmpty(nativeAd.getDesc())) {
            adBody.setText(nativeAd.getDesc());
            // Only this branch sets VISIBLE. An empty description clears the text but leaves the
            // body's visibility as it was.
            adBody.setVisibility(View.VISIBLE);
        } else {
            adBody.setText("");
        }


        RelativeLayout nativeBottomInstallRoot = installView.findViewById(R.id.ad_bottom_install_root);

        // 0 is read as no custom color, so a fully transparent 0x00000000 cannot be applied
        // through this field and the layout's own background stays.
        if(backgroundColor!=0) {
            nativeBottomInstallRoot.setBackgroundColor(backgroundColor);
        }

        if(callToActionBgColor!=0){
            // The button background becomes a rounded GradientDrawable in the custom color with a
            // 30-pixel corner radius. When the value is 0, the layout's own drawable stays.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30f);
            adCallToAction.setBackgroundDrawable(gradientDrawable);
        }

        if(callToActionTextColor!=0){
            adCallToAction.setTextColor(callToActionTextColor);
        }

        String imgUrl = null;
        // Only the first image URL is read, and it is used just for the log line below; the media
        // view receives the whole NativeAd.
        if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
            imgUrl = nativeAd.getImageUrls().get(0);
        }

        String iconUrl = nativeAd.getIconUrl();
        // This runs before the placement check. A failing check therefore leaves the container
        // visible with any media view from an earlier show().
        adViewContainer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(nativeAd.getPlacementId())) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        NoxMediaView noxMediaView = new NoxMediaView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container is cleared before a new NoxMediaView is added, so repeated calls keep
        // exactly one media view in it.
        adViewContainer.removeAllViews();
        adViewContainer.addView(noxMediaView, layoutParams);
        noxMediaView.show(nativeAd, new NoxMediaListener() {
            // A media click is recorded through Noxmobi and opening is handed to AdClickHandler.
            // onTemplateClick then fires right after handleAdClick returns, without waiting for
            // the open result.
            @Override
            public void onMediaClick() {
                Noxmobi.getInstance().adClick(nativeAd);
                AdClickHandler.handleAdClick(context, nativeAd, new OnAdClickOpenListener() {

                    @Override
                    public void openSuccess() {
                        AdLogger.log(TAG, "openUrl success");
                    }

                    @Override
                    public void openFailed(final int code, final String message) {
                        // The failure is posted to the main looper, so onTemplateError reaches the
                        // listener on the UI thread.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onTemplateError(code, message);
                                }
                            }
                        });

                        AdLogger.log(TAG, "openUrl failed");
                    }
                });

                if (listener != null) {
                    listener.onTemplateClick();
                }
            }

            // Neither media callback affects the impression check at the end of show().
            @Override
            public void onMediaShowSuccess() {

            }

            @Override
            public void onMediaShowError(int errorCode, String message) {

            }
        });

        AdLogger.log(TAG, "iconUrl--->" + iconUrl + "---imageUrl--->" + imgUrl);
        if (!TextUtils.isEmpty(iconUrl)) {
            adAppIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(iconUrl).apply(RequestOptions.bitmapTransform(new CircleImageTransformation(context))).into(adAppIcon);
        } else {
            // GONE removes the icon from the layout entirely, unlike the INVISIBLE used by the
            // first bottom install view.
            adAppIcon.setVisibility(View.GONE);
        }



        // adViewContainer gets no NativeAdClickListener here, so clicks on the media area go only
        // through the NoxMediaListener.
        adHeadline.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adBody.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adAppIcon.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adCallToAction.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        // Diagnostic log only: the visible-rect calls fill throwaway Rects, and only their boolean
        // results are printed.
        AdLogger.log(TAG, "shown???" + (getVisibility() == View.VISIBLE ? true : false)
                + "---" + isShown() + "---" + getGlobalVisibleRect(new Rect())
                + "---" + getLocalVisibleRect(new Rect()));


        // getNativeShowedState is only read here and this view never marks the ad as shown.
        // Whether a repeated show() records another impression therefore depends on
        // AdPlacementManager.
        if (!AdPlacementManager.getInstance().getNativeShowedState(adId)) {

            AdLogger.log(TAG, "first    Show");
            Noxmobi.getInstance().adImpression(nativeAd);
            if (listener != null) {
                listener.onTemplateImpression();
            }

        }
    }
}
