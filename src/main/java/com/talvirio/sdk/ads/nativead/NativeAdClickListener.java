/*
 * Click handler for a native ad view. Each click first notifies the optional show listener, then
 * reports the click to the Noxmobi singleton. It then passes the ad to AdClickHandler with a
 * NativeClickOpenListener, which reaches back into this object's context and showListener if the
 * open fails.
 */
package com.talvirio.sdk.ads.nativead;

import android.content.Context;
import android.view.View;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

public class NativeAdClickListener implements View.OnClickListener {
    private NativeAd ad;
    /**
     * Package-private so NativeClickOpenListener and TemplateErrorTask can read it; it may be
     * null.
     */
    OnNativeShowListener showListener;
    Context context;
    public NativeAdClickListener(Context context, NativeAd ad, OnNativeShowListener showListener) {
        this.ad = ad;
        this.showListener = showListener;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        AdLogger.debug("NativeClickListener", "native ad click");

        if (null != showListener) {
            showListener.onTemplateClick();
        }
        Noxmobi.getInstance().adClick(ad);
        AdClickHandler.handleClick(context, ad, new NativeClickOpenListener(this));
    }


}
