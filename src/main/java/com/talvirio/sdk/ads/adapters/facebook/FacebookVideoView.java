/*
 * Renders a Facebook Audience Network native ad inside this frame. show inflates a NativeAdLayout
 * container. inflateView fills it with a video template of media, icon, advertiser name, call to
 * action and the ad-options control, then registers those views with the ad. Only after that does
 * show swap the finished container in as the sole child.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import com.talvirio.sdk.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.export.entity.AiadVideo;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookVideoView extends FrameLayout {

    private static final String TAG = "FacebookVideoView";

    public FacebookVideoView(@NonNull Context context) {
        this(context, null);
    }

    public FacebookVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FacebookVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A null ad returns early, so whatever was shown before stays on screen. The container is
     * inflated with attachToRoot false, so it takes layout params from this frame but is attached
     * only once it is filled.
     */
    public void show(AiadVideo video, NativeAd ad) {
        if (ad == null) {
            return;
        }

        NativeAdLayout container = (NativeAdLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_native_container, this, false);
        inflateView(ad, container);

        removeAllViews();
        addView(container);

    }

    private void inflateView(NativeAd ad, NativeAdLayout container) {
        // Drops any earlier registration of this ad before it is registered again on the new
        // template views at the end of this method. Showing the same ad twice therefore does not
        // leave it bound to old views.
        ad.unregisterView();

        RelativeLayout templateView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ad_facebook_template_video_view, container, false);
        //inflate template view
        container.removeAllViews();
        container.addView(templateView);

        RatioFacebookMediaView mediaView = templateView.findViewById(R.id.ad_facebook_video_media_view);
        AdIconView iconView = templateView.findViewById(R.id.ad_facebook_video_icon);
        TextView titleTv = templateView.findViewById(R.id.ad_facebook_template_video_title);
        TextView ctaTv = templateView.findViewById(R.id.ad_facebook_video_call_to_action);
        RelativeLayout optionsViewLayout = templateView.findViewById(R.id.ad_facebook_video_choices_container);
        // The options control is tied to both the ad and the NativeAdLayout container, and
        // replaces whatever the choices slot held.
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), ad, container);

        optionsViewLayout.removeAllViews();
        optionsViewLayout.addView(adOptionsView);

        iconView.setVisibility(VISIBLE);

        // With no advertiser name, the title keeps the text from the template layout.
        if (!TextUtils.isEmpty(ad.getAdvertiserName())) {
            titleTv.setText(ad.getAdvertiserName());
        }

        if (ad.hasCallToAction() && !TextUtils.isEmpty(ad.getAdCallToAction())) {
            ctaTv.setText(ad.getAdCallToAction());
        } else {
            // Used when the ad has no call to action or its text is empty.
            ctaTv.setText("INSTALL");
        }


        // Title, call to action, media and icon all become click targets once registered below.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleTv);
        clickableViews.add(ctaTv);
        clickableViews.add(mediaView);
        clickableViews.add(iconView);


        ad.registerViewForInteraction(templateView, mediaView, iconView, clickableViews);
    }
}
