/*
 * A tap on the ad's WebView calls the controller's resumeWebView, the same call onResume makes.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.view.View;

class WebViewClickListener implements View.OnClickListener {
    final AdContainerActivity activity;

    WebViewClickListener(AdContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoWebController.getInstance().resumeWebView();
    }
}
