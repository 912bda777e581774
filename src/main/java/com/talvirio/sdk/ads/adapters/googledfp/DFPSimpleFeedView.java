/*
 * Plain FrameLayout feed template that inflates a simple feed layout as a UnifiedNativeAdView,
 * binds headline, body, call to action and icon from a Google UnifiedNativeAd, then makes it its
 * only child. Unlike the BaseNativeView templates it applies no custom colors and catches no
 * exceptions, so a binding failure propagates to the caller of show.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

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

public class DFPSimpleFeedView extends FrameLayout
{
    private static final String TAG = "AdMobSimpleFeedView";
    
    public DFPSimpleFeedView(Context context)
    {
        this(context, null);
    }
    
    public DFPSimpleFeedView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public DFPSimpleFeedView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Registers the listener first, inflates without attaching, and reports only a null ad to the
     * listener. The old child is cleared only after binding returns normally.
     */
    public void show(NativeAd ad, UnifiedNativeAd unifiedNativeAd, final OnNativeShowListener onNativeShowListener)
    {
        Noxmobi.getInstance().registerTemplateNativeStateListener(ad.getPlacementId(), onNativeShowListener);
        
        // install native
        final UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
            .inflate(R.layout.ad_dfp_simple_feed_view, this, false);
        if (unifiedNativeAd == null)
        {
            if (onNativeShowListener != null)
            {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }
        
        populateInstallNativeAdView(unifiedNativeAd, nativeAdView);
        
        this.removeAllViews();
        this.addView(nativeAdView);
    }
    
    /**
     * The layout must contain all four ids, and each text view must be a TextView. Empty headline
     * or body leaves the layout's own text.
     */
    private void populateInstallNativeAdView(UnifiedNativeAd nativeAd,
        UnifiedNativeAdView nativeAdView)
    {
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_admob_simple_feed_title));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_admob_simple_feed_desc));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_admob_simple_feed_install_button));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_admob_simple_feed_icon));
        
        if (!TextUtils.isEmpty(nativeAd.getHeadline()))
        {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        
        if (!TextUtils.isEmpty(nativeAd.getBody()))
        {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        
        // Empty call-to-action text falls back to the default install string resource.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction()))
        {
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        else
        {
            ((TextView) nativeAdView.getCallToActionView()).setText(
                getResources().getString(R.string.native_install_text_default));
        }
        
        // Only a loaded icon drawable is shown. A missing icon or drawable makes the icon
        // INVISIBLE, keeping its space in the row.
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null)
        {
            if (nativeAd.getIcon().getDrawable() != null)
            {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
                nativeAdView.getIconView().setVisibility(VISIBLE);
            }
        }
        else
        {
            nativeAdView.getIconView().setVisibility(INVISIBLE);
        }
        
        // Attached after all asset views are registered.
        nativeAdView.setNativeAd(nativeAd);
    }
}
