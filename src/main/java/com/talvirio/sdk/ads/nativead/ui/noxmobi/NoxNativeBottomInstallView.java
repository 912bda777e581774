/*
 * Displays one native ad in a bottom install template built on a FrameLayout. The constructor
 * inflates the layout and caches its child views. show() then checks the ad, fills the headline
 * and body, puts a fresh NoxMediaView in a ratio container, loads a circular app icon and binds
 * click handling. Clicks on the media view go through a NoxMediaListener that records the click
 * and opens the ad; the text, icon, container and call-to-action views each use a
 * NativeAdClickListener. Every show() that passes its checks records an impression and calls
 * onTemplateImpression.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.nativead.NativeAdClickListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.CircleImageTransformation;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeBottomInstallView extends FrameLayout {

    private final static String TAG = "NoxNativeBottomInstallView";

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
    private TextView sponsoredFlag;


    public NoxNativeBottomInstallView(@NonNull Context context) {
        this(context, null);
    }

    public NoxNativeBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors pass null attrs and style 0 down to here, so init()
     * runs once whichever constructor is used.
     */
    public NoxNativeBottomInstallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating against this view with attachToRoot false resolves the root's layout params
        // without attaching it; removeAllViews() then addView() make the inflated layout the
        // single child.
        installView = LayoutInflater.from(context)
                .inflate(R.layout.bottom_install_view, this, false);
        adViewContainer = installView.findViewById(R.id.ad_view_container);
        // The container gets its fixed ratio of 1.91 once here; show() only swaps the media view
        // inside it.
        adViewContainer.setRatio(1.91f);
        adAppIcon = installView.findViewById(R.id.ad_app_icon);
        adHeadline = installView.findViewById(R.id.ad_headline);
        adBody = installView.findViewById(R.id.ad_body);
        adCallToAction = installView.findViewById(R.id.ad_call_to_action);
        sponsoredFlag = installView.findViewById(R.id.sponsored_flag);
        // Hidden here, and show() never makes it visible again.
        sponsoredFlag.setVisibility(View.GONE);
        removeAllViews();
        addView(installView);
    }


    /**
     * Each failed check calls onTemplateError(-1, "ad source error") if a listener is given, then
     * returns without recording an impression. A null listener is allowed because every callback
     * is guarded.
     */
    public void show(NativeAd nativeAd, OnNativeShowListener listener) {
        if (nativeAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        if (TextUtils.isEmpty(nativeAd.getAdId())) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // An empty title or description clears the text from any earlier show().
        if (!TextUtils.isEmpty(nativeAd.getTitle())) {
            adHeadline.setText(nativeAd.getTitle());
        } else {
            adHeadline.setText("");
        }

        if (!TextUtils.isEmpty(nativeAd.getDesc())) {
            adBody.setText(nativeAd.getDesc());
        } else {
            adBody.setText("");
        }

        String iconUrl = nativeAd.getIconUrl();

        // This runs before the placement check. If that check fails, the container stays visible
        // with any media view an earlier show() left in it, while the headline and body already
        // hold the new text.
        adViewContainer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(nativeAd.getPlacementId())) {
            if (listener != null) {
                listener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        NoxMediaView noxMediaView = new NoxMediaView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each call builds a new NoxMediaView and clears the container first, so repeated show()
        // calls keep exactly one media view in it.
        adViewContainer.removeAllViews();
        adViewContainer.addView(noxMediaView, layoutParams);

        noxMediaView.show(nativeAd, new NoxMediaListener() {
            // A media click is recorded through Noxmobi and opening is handed to AdClickHandler.
            // onTemplateClick then fires as soon as handleAdClick returns, without waiting for
            // openSuccess or openFailed.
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

            // The media load result does not gate the impression recorded at the end of show().
            @Override
            public void onMediaShowSuccess() {

            }

            @Override
            public void onMediaShowError(int errorCode, String message) {

            }
        });

        if (!TextUtils.isEmpty(iconUrl)) {
            adAppIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(iconUrl).apply(RequestOptions.bitmapTransform(new CircleImageTransformation(context))).into(adAppIcon);
        } else {
            // INVISIBLE hides the icon but keeps its space in the layout.
            adAppIcon.setVisibility(View.INVISIBLE);
        }

        // Each view gets its own NativeAdClickListener bound to this ad, replacing any listener
        // set by an earlier show().
        adHeadline.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adBody.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adViewContainer.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adAppIcon.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        adCallToAction.setOnClickListener(new NativeAdClickListener(context, nativeAd, listener));
        // Diagnostic log only: the visible-rect calls fill throwaway Rects, and only their boolean
        // results are printed.
        AdLogger.log(TAG, "shown???" + (getVisibility() == View.VISIBLE ? true : false)
                + "---" + isShown() + "---" + getGlobalVisibleRect(new Rect())
                + "---" + getLocalVisibleRect(new Rect()));
        AdLogger.log(TAG, "first    Show");
        // There is no per-ad showed-state check here, so showing the same ad again records another
        // impression.
        Noxmobi.getInstance().adImpression(nativeAd);
        if (listener != null) {
            listener.onTemplateImpression();
        }


    }
}
