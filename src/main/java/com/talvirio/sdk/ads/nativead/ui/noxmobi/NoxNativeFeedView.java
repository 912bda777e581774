/*
 * Renders one native ad as a vertical feed card with an icon, a title, a rating bar, a
 * description, an install button and a media area. The card layout is inflated once in the
 * constructor, and each show() fills it from a NativeAd. show() stops with onTemplateError(-1, "ad
 * source error") when the ad is null or has no ad id, and also when it has no placement id, which
 * is checked only after the text and rating are updated. The media view is kept while the same
 * NativeAd object is shown again. The impression is reported only while AdPlacementManager says
 * this ad id has not been shown.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.talvirio.sdk.ads.nativead.ui.RatioViewContainerView;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.ImageLoader;

/**
 *  nox mobi avidity feed style view
 */
public class NoxNativeFeedView extends LinearLayout{

    private static final String TAG = "NoxNativeFeedView";

    private Context context;
    /**
     * The ad whose NoxMediaView currently sits in the media container. show() compares it by
     * reference to decide whether to build a new media view.
     */
    private NativeAd currentNativeAd;

    private View feedView; //根布局

    private ImageView iconImage; //左侧icon

    private RatioViewContainerView ratioContainerView; //media View

    private TextView feedTitle; //广告主题文字

    private BannerRatingBar feedRating;

    private TextView feedDescription; //广告描述文字

    private TextView feedInstallButton; //安装按钮

    /**
     * Media view for currentNativeAd. It stays null until a show() gets past the placement-id
     * check.
     */
    NoxMediaView noxMediaView = null;

    public NoxNativeFeedView(Context context) {
        this(context, null);
    }

    public NoxNativeFeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NoxNativeFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        init();
    }

    private void init() {

        this.setOrientation(LinearLayout.VERTICAL);
        // Inflated with attachToRoot false and then added by hand after removeAllViews, so the
        // card is this layout's only child.
        feedView = LayoutInflater.from(context).inflate(R.layout.feed_view, this, false);

        iconImage = feedView.findViewById(R.id.feedIconImage);
        ratioContainerView = feedView.findViewById(R.id.feed_container_view);
        feedTitle = feedView.findViewById(R.id.feedTitle);

        feedRating = feedView.findViewById(R.id.feedRating);

        feedDescription = feedView.findViewById(R.id.feedDescription);

        feedInstallButton = feedView.findViewById(R.id.feedInstallButton);



        this.removeAllViews();
        this.addView(feedView);

    }

    /**
     * Touches views directly, which Android allows only on the thread that created them. Each call
     * replaces every click listener, so only the latest ad is opened on click.
     */
    public void show(final NativeAd talviRioNative, final OnNativeShowListener onNativeShowListener) {
        if(talviRioNative == null) {
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1,"ad source error");
            }

            return;
        }

        // The ad id is the key for the shown state checked at the end, so an empty one is rejected
        // before any view changes.
        final String pid = talviRioNative.getAdId();

        if(TextUtils.isEmpty(pid)) {
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1,"ad source error");
            }

            return;
        }

        // An empty title or description clears the text from any earlier show().
        if(!TextUtils.isEmpty(talviRioNative.getTitle())) {
            feedTitle.setText(talviRioNative.getTitle());
        } else {
            feedTitle.setText("");
        }

        if(!TextUtils.isEmpty(talviRioNative.getDesc())) {
            feedDescription.setText(talviRioNative.getDesc());
        } else {
            feedDescription.setText("");
        }

        // A rating that does not parse as an integer is treated as 0, so "4.5" hides the bar. The
        // bar is hidden again whenever the rating is not positive.
        int ratingValue = 0;
        try {
             ratingValue = Integer.parseInt(talviRioNative.getRating());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if(ratingValue > 0) {
            feedRating.setVisibility(VISIBLE);
            feedRating.setRating(ratingValue);
        } else {
            feedRating.setVisibility(GONE);
        }

        String placementId = talviRioNative.getPlacementId();



        // Reached after the title, description and rating are already set, so on this error those
        // show the new ad while the media and click listeners keep the previous one.
        if(TextUtils.isEmpty(placementId)) {
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1,"ad source error");
            }

            return;
        }

        // Reference comparison: showing the same object again keeps the media view and only calls
        // show on it again, while a different object with equal content gets a new view.
        if(currentNativeAd != talviRioNative) {
            noxMediaView = new NoxMediaView(context);
            // MATCH_PARENT lets the media view fill whatever size the ratio container gives
            // itself.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ratioContainerView.removeAllViews();
            ratioContainerView.addView(noxMediaView, params);

            currentNativeAd = talviRioNative;
        }

        if(noxMediaView != null) {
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
                    // The click is reported to Noxmobi before the URL is opened. onTemplateClick
                    // fires as soon as openClickUrl returns, before openFailed may report an
                    // error.
                    Noxmobi.getInstance().adClick(talviRioNative);
                    AdClickHandler.openClickUrl(context, talviRioNative, new OnAdClickOpenListener() {
                        @Override
                        public void openFailed(final int errorCode, final String errorMsg) {
                            // Posting to the main looper delivers onTemplateError on the main
                            // thread, whichever thread openFailed runs on.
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
        }

        String iconUrl = talviRioNative.getIconUrl();

        // An empty icon URL leaves whatever image an earlier show() loaded.
        if(!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.with(context).load(iconUrl).into(iconImage);
        }

        feedTitle.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        feedDescription.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        feedRating.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        iconImage.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        feedInstallButton.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

        // Logs visibility only. getGlobalVisibleRect and getLocalVisibleRect return whether any
        // part of the view is on screen.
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
