package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.utils.ImageLoader;

/**
 * The media slot of a native ad. A network's ad is filled by that network's adapter (its own
 * media view); an ad of the SDK's own network shows its main image (or its icon when it has no
 * image), and a tap on it is reported as a media click.
 */
public class NoxMediaView extends FrameLayout {

    /**
     * The same code is used for a missing ad and for an ad with neither an image nor an icon.
     */
    public static final int ERROR_NO_MEDIA = 2005;

    public NoxMediaView(Context context) {
        super(context);
    }

    public NoxMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(NativeAd nativeAd, final NoxMediaListener listener) {
        if (nativeAd == null) {
            if (listener != null) {
                listener.onMediaShowError(ERROR_NO_MEDIA, "no ad");
            }
            return;
        }
        String source = nativeAd.getNetworkSourceName();
        // An empty source or "Noxmobi" goes straight to the image path. If a named network has no
        // available adapter, the ad also falls through to the image path.
        if (!TextUtils.isEmpty(source) && !"Noxmobi".equals(source)) {
            AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(source);
            if (adapter != null) {
                adapter.fillNoxMediaView(this, nativeAd, listener);
                return;
            }
        }
        String imageUrl = null;
        // The first image is used; the icon is the fallback when there is no image or the first
        // one is empty.
        if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {
            imageUrl = nativeAd.getImageUrls().get(0);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = nativeAd.getIconUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            if (listener != null) {
                listener.onMediaShowError(ERROR_NO_MEDIA, "no media in ad");
            }
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Earlier children are removed so a refill replaces the old media instead of stacking on
        // top of it.
        removeAllViews();
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.with(getContext()).load(imageUrl).into(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMediaClick();
                }
            }
        });
        // The view is made visible before success is reported, so a listener that checks
        // visibility sees it shown.
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onMediaShowSuccess();
        }
    }
}
