/*
 * Displays one native ad as a card built on BaseNativeView, with no media view: headline, body,
 * circular app icon, an ad flag image and a call-to-action button. The constructor inflates the
 * card layout and caches its views. show() checks the ad, fills the text, applies the optional
 * colors inherited from BaseNativeView, sets the flag image, loads the icon and binds a
 * NativeAdClickListener to each of four views. The impression is recorded only when
 * AdPlacementManager reports the ad id as not yet shown.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.talvirio.sdk.ads.nativead.NativeAdClickListener;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeView;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.CircleImageTransformation;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeCardView extends BaseNativeView {

    private final static String TAG = "NoxNativeBottomInstallView2";

    private Context context;

    private View installView;
    private ImageView adAppIcon;
    private TextView adHeadline;
    private TextView adBody;

    private TextView adCallToAction;
    private TextView sponsoredFlag;
    private BannerRatingBar cardStar;


    public NoxNativeCardView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass null attrs and style 0 down to here, so init() runs once per
     * construction.
     */
    public NoxNativeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with attachToRoot false, then removeAllViews() and addView(), makes the card
        // layout this view's single child.
        installView = LayoutInflater.from(context)
                .inflate(R.layout.nox_native_card_view, this, false);

        adAppIcon = installView.findViewById(R.id.card_app_icon);
        adHeadline = installView.findViewById(R.id.card_headline);
        adBody = installView.findViewById(R.id.card_body);
        adCallToAction = installView.findViewById(R.id.card_call_to_action);
        sponsoredFlag = installView.findViewById(R.id.card_sponsored_flag);
        // Hidden here, and show() never makes it visible again.
        sponsoredFlag.setVisibility(View.GONE);
        cardStar = installView.findViewById(R.id.card_star);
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
            // Only this branch sets VISIBLE. An empty description clears the text but keeps the
            // body's current visibility.
            adBody.setVisibility(View.VISIBLE);
        } else {
            adBody.setText("");
        }

        RelativeLayout nativeBottomInstallRoot = installView.findViewById(R.id.ad_bottom_install_root);

        // 0 means no custom color, so a fully transparent 0x00000000 cannot be set this way and
        // the layout's own background stays.
        if(backgroundColor!=0) {
            nativeBottomInstallRoot.setBackgroundColor(backgroundColor);
        }

        if(callToActionBgColor!=0){
            // The custom button color is drawn as a rounded GradientDrawable with a 30-pixel
            // corner radius.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(callToActionBgColor);
            gradientDrawable.setCornerRadius(30f);
            adCallToAction.setBackgroundDrawable(gradientDrawable);
        }

        if(callToActionTextColor!=0){
            adCallToAction.setTextColor(callToActionTextColor);
        }

        String iconUrl = nativeAd.getIconUrl();

        // This check comes after the colors are applied, so an ad without a placement id still
        // restyles the card and updates its text before the error is reported.
        if (TextUtils.isEmpty(nativeAd.getPlacementId())) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // The flag image is set and shown only once the placement check has passed.
        ImageView adFlagIcon =  installView.findViewById(R.id.card_flag_img);
        adFlagIcon.setImageDrawable(getResources().getDrawable(R.drawable.ad_flag_img));
        adFlagIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(iconUrl)) {
            adAppIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(iconUrl).apply(RequestOptions.bitmapTransform(new CircleImageTransformation(context))).into(adAppIcon);
        } else {
            adAppIcon.setVisibility(View.GONE);
        }
        // Each call replaces the listeners from an earlier show() with new ones bound to this ad.
        adHeadline.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adBody.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adAppIcon.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adCallToAction.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        // Diagnostic log only: the visible-rect calls fill throwaway Rects, and only their boolean
        // results are printed.
        AdLogger.log(TAG, "shown???" + (getVisibility() == View.VISIBLE ? true : false)
                + "---" + isShown() + "---" + getGlobalVisibleRect(new Rect())
                + "---" + getLocalVisibleRect(new Rect()));


        // The showed state is only read here and never set by this view, so any repeat impression
        // depends on AdPlacementManager.
        if (!AdPlacementManager.getInstance().getNativeShowedState(adId)) {

            AdLogger.log(TAG, "first    Show");
            Noxmobi.getInstance().adImpression(nativeAd);
            if (listener != null) {
                listener.onTemplateImpression();
            }

        }
    }
}
