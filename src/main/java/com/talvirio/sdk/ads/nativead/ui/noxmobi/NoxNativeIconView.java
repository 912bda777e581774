/*
 * Renders a native ad as a compact icon tile with an image, a title, a call-to-action label and an
 * ad flag, styled by margins, sizes and colours held in BaseNativeIconView. initView only inflates
 * the layout and finds the child views. The layout is attached in relayoutView, which show() calls
 * after the ad id check passes, so the tile stays empty until then. With reportEvent true, clicks
 * go through NativeAdClickListener and an impression is sent to Noxmobi once per unshown ad id.
 * With it false, clicks open the URL directly and onTemplateImpression fires on every show()
 * without notifying Noxmobi.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.nativead.NativeAdClickListener;
import com.talvirio.sdk.ads.nativead.ui.BaseNativeIconView;
import com.talvirio.sdk.ads.nativead.ui.SquareRoundImageView;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.ImageLoader;
import com.bumptech.glide.request.RequestOptions;

/**
 *  native icon view default style
 */
public class NoxNativeIconView extends BaseNativeIconView {

    private static final String TAG = "NoxNativeIconView";

    private View rootView;

    private SquareRoundImageView squareRoundImageView;


    private TextView titleView;


    private TextView callToAction;

    /**
     * Read when show() runs, so setReportEvent must be called before show() to take effect.
     * Defaults to reporting to Noxmobi.
     */
    private boolean reportEvent = true;

    private ImageView adFlag;

    public NoxNativeIconView(Context context) {
        super(context);
    }

    public NoxNativeIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoxNativeIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The casts require the icon, title and call-to-action to sit in LinearLayouts and the ad flag
     * in a RelativeLayout in native_ad_icon_layout. Any other parent throws ClassCastException.
     * Margins are always applied, while a width of 0 or less keeps the layout's own icon width.
     */
    private void relayoutView() {
        LinearLayout.LayoutParams squareRoundImageViewParams = (LinearLayout.LayoutParams) squareRoundImageView.getLayoutParams();
        squareRoundImageViewParams.rightMargin = (int)iconRightMargin;
        squareRoundImageViewParams.topMargin = (int)iconTopMargin;
        squareRoundImageViewParams.leftMargin = (int)iconLeftMargin;
        squareRoundImageViewParams.bottomMargin = (int)iconBottomMargin;

        //设置icon大小的设置一下size
        if(iconWidth > 0) {
            squareRoundImageViewParams.width = (int)iconWidth;
        }
        squareRoundImageView.setLayoutParams(squareRoundImageViewParams);

        LinearLayout.LayoutParams titleViewParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleViewParams.topMargin = (int)innerPadding;
        titleView.setLayoutParams(titleViewParams);

        // Applied unconditionally, unlike the call-to-action styles below, which skip a value of
        // 0.
        this.setBackgroundColor(backgroundColor);


        titleView.setTextColor(titleColor);
        titleView.setTextSize(titleSize);
        titleView.setLines(titleLines);



        LinearLayout.LayoutParams callToActionParams = (LinearLayout.LayoutParams) callToAction.getLayoutParams();
        callToActionParams.leftMargin = (int)iconCallToActionLeftMargin;
        callToActionParams.topMargin = (int)iconCallToActionTopMargin;
        callToActionParams.rightMargin = (int)iconCallToActionRightMargin;
        callToActionParams.bottomMargin = (int)iconCallToActionBottomMargin;
        callToAction.setLayoutParams(callToActionParams);

        // A value of 0 means "keep the layout's style", so a fully transparent colour (0) cannot
        // be set this way.
        if(iconCallToActionBackgroundColor != 0) {
            callToAction.setBackgroundColor(iconCallToActionBackgroundColor);
        }

        if(iconCallToActionTextSize != 0) {
            callToAction.setTextSize(iconCallToActionTextSize);
        }

        if(iconCallToActionTextColor != 0) {
            callToAction.setTextColor(iconCallToActionTextColor);
        }

        // Applied after the background colour, so when both are set the drawable resource wins.
        if(iconCallToActionBackgroundDrawable != 0) {
            callToAction.setBackgroundResource(iconCallToActionBackgroundDrawable);
        }



        RelativeLayout.LayoutParams adFlagParams = (RelativeLayout.LayoutParams) adFlag.getLayoutParams();

        //设置adFlag大小的设置一下size
        if(iconAdFlagWidth > 0) {
            adFlagParams.width = (int)iconAdFlagWidth;
        }

        if(iconAdFlagHeight > 0) {
            adFlagParams.height = (int)iconAdFlagHeight;
        }
        adFlag.setLayoutParams(adFlagParams);


        // Running on every show() re-adds rootView, and removing first keeps it as the only child
        // however often show() is called.
        this.removeAllViews();
        this.addView(rootView);
    }

    @Override
    protected void initView() {
        // Inflated with attachToRoot false. rootView only becomes a child in relayoutView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.native_ad_icon_layout, this, false);
        squareRoundImageView = rootView.findViewById(R.id.nox_icon_image);
        titleView = rootView.findViewById(R.id.nox_icon_text);
        callToAction = rootView.findViewById(R.id.nox_icon_call_to_action);
        adFlag = rootView.findViewById(R.id.nox_icon_ad_flag);

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs and then defers to the default handling without changing it.
        AdLogger.log(TAG, "onTouchEvent=====");

        return super.onTouchEvent(event);
    }

    public void setReportEvent(boolean reportEvent) {
        this.reportEvent = reportEvent;
    }

    public void show(final NativeAd talviRioNative, final OnNativeShowListener onNativeShowListener) {
        if(talviRioNative == null) {
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        final String pid = talviRioNative.getAdId();
        if(TextUtils.isEmpty(pid)) {
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }

            return;
        }

        //round corner set
        if(squareRoundImageView != null) {
            // Set before relayout and image loading so the first bitmap is drawn with the
            // configured radius.
            squareRoundImageView.setRoundCornerRadius(iconRoundCorner);
        }

        this.relayoutView();

        AdLogger.log(TAG, "show ---aiadnative:" + talviRioNative + "---pid:" + talviRioNative.getPlacementId());

        String iconTitle = talviRioNative.getTitle();
        // An empty title leaves the text from an earlier show() in place.
        if(!TextUtils.isEmpty(iconTitle)) {
            titleView.setText(iconTitle);
        }

        // The label always uses the default string resource. No text from the ad is used here.
        callToAction.setText(getResources().getString(R.string.native_install_text_default));

        String iconUrl = talviRioNative.getIconUrl();
        // The placeholder is shown while the icon loads.
        ImageLoader.with(context).load(iconUrl).apply(RequestOptions.placeholderOf(R.drawable.banner_icon_default)).into(squareRoundImageView);

        if(reportEvent) {
            this.setOnClickListener(new NativeAdClickListener(context, talviRioNative, onNativeShowListener));

            // Returning here still leaves the click listener set just above, so clicks work for an
            // ad already marked as shown.
            boolean isNativeIconAdShowed = AdPlacementManager.getInstance().getNativeShowedState(pid);
            if(isNativeIconAdShowed) {
                return;
            }

            Noxmobi.getInstance().adImpression(talviRioNative);

            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateImpression();
            }
        } else {
            // onTemplateClick fires before the URL is opened, and Noxmobi.adClick is not called on
            // this path.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNativeShowListener != null) {
                        onNativeShowListener.onTemplateClick();
                    }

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
                }
            });

            // Fires on every show() in this branch, with no shown-state check and no
            // Noxmobi.adImpression.
            if(onNativeShowListener != null) {
                onNativeShowListener.onTemplateImpression();
            }
        }

    }
}
