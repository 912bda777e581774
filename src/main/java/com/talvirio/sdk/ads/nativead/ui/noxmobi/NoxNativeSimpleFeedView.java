/*
 * Shows one native ad as a small feed row (icon, title, description, install button) and reports
 * its impression. Each constructor leads to a single layout inflation whose child views are
 * cached. show() then checks the ad, fills the text, starts the icon load and puts a click handler
 * on all four views. Last, it reports an impression through Noxmobi unless AdPlacementManager
 * already marks the ad's id as shown. A null ad or one with an empty id only triggers
 * onTemplateError(-1, "ad source error") on the listener, when one is given.
 */
package com.talvirio.sdk.ads.nativead.ui.noxmobi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.NativeAdClickListener;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.ImageLoader;
import com.talvirio.sdk.utils.ImageTransformation;
import com.bumptech.glide.request.RequestOptions;

public class NoxNativeSimpleFeedView extends FrameLayout {

    private Context context;

    private ImageView simpleFeedIcon;
    private TextView simpleFeedTitle;
    private TextView simpleFeedDesc;
    private TextView simpleFeedInstallButton;



    public NoxNativeSimpleFeedView(Context context) {
        this(context, null);
    }

    public NoxNativeSimpleFeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so init() runs exactly once for each
     * instance, whichever constructor is used.
     */
    public NoxNativeSimpleFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {

        // Inflating with attachToRoot false returns the layout's own root view rather than this
        // frame, so findViewById below searches that root before it is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.simple_feed_view, this, false);
        simpleFeedIcon = view.findViewById(R.id.simpleFeedIconImage);
        simpleFeedTitle = view.findViewById(R.id.simpleFeedTitle);
        simpleFeedDesc = view.findViewById(R.id.simpleFeedDesc);
        simpleFeedInstallButton = view.findViewById(R.id.simpleFeedInstallButton);

        // Clearing first makes the inflated layout this frame's only child.
        removeAllViews();
        addView(view);
    }


    /**
     * Can be called again on the same view for a new ad: text is overwritten, click listeners are
     * replaced, and an impression may be reported again.
     */
    public void show(NativeAd nativeAd, OnNativeShowListener onNativeShowListener) {

        if (nativeAd == null) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // The ad id is both the validity check and the key for the shown-state lookup that gates
        // the impression below.
        String placementId = nativeAd.getAdId();

        if (TextUtils.isEmpty(placementId)) {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "ad source error");
            }
            return;
        }

        // Empty fields clear the text from any earlier show().
        if (!TextUtils.isEmpty(nativeAd.getTitle())) {
            simpleFeedTitle.setText(nativeAd.getTitle());
        } else {
            simpleFeedTitle.setText("");
        }

        if (!TextUtils.isEmpty(nativeAd.getDesc())) {
            simpleFeedDesc.setText(nativeAd.getDesc());
        } else {
            simpleFeedDesc.setText("");
        }

        // With an empty icon URL no request is made, so the ImageView keeps whatever it showed
        // before, such as an earlier ad's icon. While a load runs, the default banner icon is
        // shown as a placeholder.
        if (!TextUtils.isEmpty((nativeAd.getIconUrl()))) {
            ImageLoader.with(context).load(nativeAd.getIconUrl())
                    .apply(RequestOptions.placeholderOf(R.drawable.banner_icon_default))
                    .apply(RequestOptions.bitmapTransform(new ImageTransformation(context)))
                    .into(simpleFeedIcon);
        }

        // Each view gets its own NativeAdClickListener built from the same ad and listener, so a
        // tap on any of the four views is handled the same way.
        simpleFeedTitle.setOnClickListener(new NativeAdClickListener(context, nativeAd, onNativeShowListener));
        simpleFeedDesc.setOnClickListener(new NativeAdClickListener(context, nativeAd, onNativeShowListener));
        simpleFeedIcon.setOnClickListener(new NativeAdClickListener(context, nativeAd, onNativeShowListener));
        simpleFeedInstallButton.setOnClickListener(new NativeAdClickListener(context, nativeAd, onNativeShowListener));


        AdLogger.debug(TAG, "isshown::::" + isShown());

        // The impression is sent only while getNativeShowedState returns false for this id.
        // Nothing here sets that state, so whether it flips after a show depends on
        // AdPlacementManager.
        if (!AdPlacementManager.getInstance().getNativeShowedState(placementId)) {
            Noxmobi.getInstance().adImpression(nativeAd);
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateImpression();
            }
        }
    }

    private static final String TAG = "NoxNativeSimpleFeedView";
}
