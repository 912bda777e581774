/*
 * Renders a native ad as a floating card with a ratio-sized media area, a circular app icon, a
 * headline, a body and a call-to-action button whose colours come from BaseNativeView fields. The
 * layout is inflated once in the constructor, and show() fills it. show() rejects a null ad, an
 * empty ad id or an empty placement id through onTemplateError(-1, "ad source error"); the
 * placement check comes after text and colours are applied. Every successful call builds a new
 * NoxMediaView and rebinds click listeners. The impression goes to Noxmobi and the listener only
 * while AdPlacementManager reports the ad id as not shown.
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
import com.talvirio.sdk.utils.CircleImageTransformation;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.RequestOptions;

/**
 *  nox mobi avidity magic float view
 */
public class NoxNativeMagicFloatView extends BaseNativeView {
    private static final String TAG = "NoxNativeMagicFloatView";

    private RelativeLayout adFloatRootView;

    private RatioViewContainerView adFloatViewContainer;

    private RelativeLayout adFloatChoicesContainer;

    private ImageView adFloatAppIcon;

    private TextView adFloatHeadline;

    private TextView adFloatBody;

    private ImageView adFloatMainImage;

    private TextView adFloatCallToAction;

    private ImageView adFloatChoicesImage;

    private ImageView adFloatFlagImg;

    private TextView adFloatSponsoredFlag;

    private Context context;

    private View magicFloatView;

    public NoxNativeMagicFloatView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNativeMagicFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        init();
    }

    private void init() {

        // Inflated with attachToRoot false and added after removeAllViews, so this layout is the
        // view's only child.
        magicFloatView = LayoutInflater.from(context).inflate(R.layout.nox_magic_float_view, this, false);


        adFloatRootView = magicFloatView.findViewById(R.id.ad_float_root_view);

        adFloatViewContainer = magicFloatView.findViewById(R.id.ad_float_view_container);
        adFloatViewContainer.setRatio(1.91f); //设置宽高比例
        adFloatChoicesContainer = magicFloatView.findViewById(R.id.ad_float_choices_container);

        adFloatAppIcon = magicFloatView.findViewById(R.id.ad_float_app_icon);
        adFloatHeadline = magicFloatView.findViewById(R.id.ad_float_headline);

        adFloatBody = magicFloatView.findViewById(R.id.ad_float_body);
        adFloatCallToAction = magicFloatView.findViewById(R.id.ad_float_call_to_action);

        adFloatSponsoredFlag = magicFloatView.findViewById(R.id.ad_float_sponsored_flag);

        // Hidden here, and show() never makes it visible again.
        adFloatSponsoredFlag.setVisibility(GONE);

        this.removeAllViews();
        this.addView(magicFloatView);

    }



    /**
     * Touches views directly, which Android allows only on the thread that created them.
     */
    public void show(final NativeAd talviRioNative, final OnNativeShowListener onNativeShowListener) {
        if(talviRioNative == null) {
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1,"ad source error");
            }

            return;
        }

        String pid = talviRioNative.getAdId();

        if(TextUtils.isEmpty(pid)) {
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1,"ad source error");
            }

            return;
        }

        if(!TextUtils.isEmpty(talviRioNative.getTitle())) {
            adFloatHeadline.setText(talviRioNative.getTitle());
        } else {
            adFloatHeadline.setText("");
        }

        if(!TextUtils.isEmpty(talviRioNative.getDesc())) {
            adFloatBody.setText(talviRioNative.getDesc());
        } else {
            adFloatBody.setText("");
        }

        //背景颜色--------------------------------------
        if(this.backgroundColor != 0) {
            adFloatRootView.setBackgroundColor(this.backgroundColor);
        }

        GradientDrawable gradientDrawable;
        // Builds a new rounded fill on each show(). setCornerRadius takes pixels, so 30 is not
        // scaled for screen density.
        if(this.callToActionBgColor != 0) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(this.callToActionBgColor);
            gradientDrawable.setCornerRadius(30);
            adFloatCallToAction.setBackgroundDrawable(gradientDrawable);
        }


        ////配置btn样式//////////////////////////////////////////

        if(this.callToActionTextColor != 0) {
            adFloatCallToAction.setTextColor(this.callToActionTextColor);
        }

        final String iconUrl = talviRioNative.getIconUrl();

        // Made visible before the placement check, so a rejected ad still shows the container with
        // the previous media view.
        adFloatViewContainer.setVisibility(VISIBLE);

        String placementId = talviRioNative.getPlacementId();
        // Reached after the headline, body and colours are applied, so on this error those show
        // the new ad while the media and click listeners keep the previous one.
        if(TextUtils.isEmpty(placementId)) {
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1,"ad source error");
            }

            return;
        }

        // Unlike the feed view, a new media view replaces the old one on every call, even for the
        // same ad object.
        NoxMediaView noxMediaView = new NoxMediaView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adFloatViewContainer.removeAllViews();
        adFloatViewContainer.addView(noxMediaView, params);

        // The success and error callbacks are empty, so media load failures never reach
        // onNativeShowListener.
        noxMediaView.show(talviRioNative, new NoxMediaListener() {
            @Override
            public void onMediaShowSuccess() {

            }

            @Override
            public void onMediaShowError(int errorCode, String message) {

            }

            @Override
            public void onMediaClick() {
                // The click is reported to Noxmobi first. onTemplateClick fires once openClickUrl
                // returns, before any openFailed error may arrive.
                Noxmobi.getInstance().adClick(talviRioNative);
                AdClickHandler.openClickUrl(context, talviRioNative, new OnAdClickOpenListener() {
                    @Override
                    public void openFailed(final int errorCode, final String errorMsg) {
                        // Posting to the main looper delivers onTemplateError on the main thread,
                        // whichever thread openFailed runs on.
                        Handler mainHandler = new Handler(context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(onNativeShowListener != null) {
                                    onNativeShowListener.onTemplateError(errorCode, errorMsg);
                                }
                            }
                        });

                        AdLogger.log(TAG, "openUrl failed");
                    }

                    @Override
                    public void openSuccess() {
                        AdLogger.log(TAG, "openUrl success");
                    }
                });

                if(onNativeShowListener != null) {
                    onNativeShowListener.onTemplateClick();
                }
            }
        });


        // An empty icon URL hides the icon instead of keeping an old image. A non-empty one is
        // cropped to a circle.
        if(!TextUtils.isEmpty(iconUrl)) {
            adFloatAppIcon.setVisibility(VISIBLE);
            ImageLoader.with(context).load(iconUrl).apply(RequestOptions.bitmapTransform(new CircleImageTransformation(context))).into(adFloatAppIcon);
        } else {
            adFloatAppIcon.setVisibility(GONE);
        }

        // These four views open the ad through NativeAdClickListener. Taps on the media area go
        // through onMediaClick above instead.
        adFloatHeadline.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        adFloatBody.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        adFloatAppIcon.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        adFloatCallToAction.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        AdLogger.log(TAG, "shown???" + (this.getVisibility() == VISIBLE) + "---" + this.isShown() + "---" + this.getGlobalVisibleRect(new Rect()) + "---" + this.getLocalVisibleRect(new Rect()));

        // Nothing in this class marks the ad as shown, so whether a repeated show() reports again
        // depends on AdPlacementManager.
        boolean isNativeAdShowed = AdPlacementManager.getInstance().getNativeShowedState(pid);
        if(!isNativeAdShowed) {
            AdLogger.log(TAG, "first    Show");

            Noxmobi.getInstance().adImpression(talviRioNative);

            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateImpression();
            }
        }
    }
}
