/*
 * Displays a unified AdMob native ad in a plain feed layout with headline, body, call-to-action
 * and icon only, replacing this view's previous content. show registers the listener, inflates the
 * layout and populates it; unlike the BaseNativeView templates it applies no custom colors, has no
 * ad flag or media area, and does not catch exceptions, so a failure while populating propagates
 * to the caller.
 */
package com.talvirio.sdk.ads.adapters.admob;

import com.talvirio.sdk.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobSimpleFeedView extends FrameLayout {

    private static final String TAG = AdMobSimpleFeedView.class.getSimpleName();

    public AdMobSimpleFeedView(Context context) {
        this(context, null);
    }

    public AdMobSimpleFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobSimpleFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(final NativeAd ad, UnifiedNativeAd unifiedNativeAd,
                     final OnNativeShowListener listener) {

        // The listener is registered before the null check; ad must be non-null because its
        // placement id is read here.
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(), listener);

        // Inflated without attaching so the view is added only after population succeeds.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.ad_admob_simple_feed_view, this,false);
        if(unifiedNativeAd == null){
            if(listener != null){
                listener.onTemplateError(-1,"ad source error");
            }
            return;
        }

        // No try/catch here: a bad cast or missing view id throws out of show before the old
        // content is removed.
        populateInstallNativeAdView(unifiedNativeAd,adView);
        removeAllViews();
        addView(adView);

    }

    /**
     * Expects a non-null ad; show guarantees this by returning early on null.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_admob_simple_feed_title));
        adView.setBodyView(adView.findViewById(R.id.ad_admob_simple_feed_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_admob_simple_feed_install_button));
        adView.setIconView(adView.findViewById(R.id.ad_admob_simple_feed_icon));

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        // An empty call-to-action is replaced by the default install string resource.
        if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setText(getResources().getString(R.string.native_install_text_default));
        }

        // A present icon is shown; otherwise it is made INVISIBLE so its space in the row is kept.
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
            if (unifiedNativeAd.getIcon().getDrawable() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(VISIBLE);
            }
        } else {
            adView.getIconView().setVisibility(INVISIBLE);
        }

        // Called last so the ad binds to the four views registered above.
        adView.setNativeAd(unifiedNativeAd);
    }
}
