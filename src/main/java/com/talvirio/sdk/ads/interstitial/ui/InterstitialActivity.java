package com.talvirio.sdk.ads.interstitial.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.utils.ImageLoader;

/**
 * Full-screen host of a native interstitial of the SDK's own network: the ad's image (or icon)
 * and title, a tap opens the ad, the close button ends it.
 */
public class InterstitialActivity extends Activity {

    private OnInterstitialShowListener listener;

    private NativeAd shownAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // After a configuration change the ad from onRetainNonConfigurationInstance is reused.
        // Otherwise the pending ad comes from InterstitialShowManager.
        final NativeAd retainedAd = (NativeAd) getLastNonConfigurationInstance();
        final NativeAd nativeAd = retainedAd != null
                ? retainedAd : InterstitialShowManager.getInstance().takePendingNativeAd();
        listener = InterstitialShowManager.getInstance().getPendingListener();
        // With no ad the activity finishes at once. A listener found above still gets
        // onInterstitialClose from onDestroy.
        if (nativeAd == null) {
            finish();
            return;
        }
        shownAd = nativeAd;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setText(nativeAd.getTitle());
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        // Added after the content, so the close button sits on top at the top end.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // The first image is preferred, and the icon is used when the list is null or empty. If
        // both are missing, nothing loads.
        String imageUrl = nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0
                ? nativeAd.getImageUrls().get(0) : nativeAd.getIconUrl();
        if (imageUrl != null) {
            ImageLoader.with(this).load(imageUrl).into(image);
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the ad is opened, and the open result is ignored.
                Noxmobi.getInstance().adClick(nativeAd);
                if (listener != null) {
                    listener.onInterstitialClick();
                }
                AdClickHandler.handleAdClick(InterstitialActivity.this, nativeAd, new OnAdClickOpenListener() {
                    @Override
                    public void openSuccess() {
                    }

                    @Override
                    public void openFailed(int status, String msg) {
                    }
                });
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on first creation, so one showing counts one impression even across rotations.
        if (retainedAd == null) {
            Noxmobi.getInstance().adImpression(nativeAd);
            if (listener != null) {
                listener.onInterstitialImpression();
            }
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return shownAd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close is reported only when the activity really ends, not when it is rebuilt. Clearing
        // the listener keeps it from firing twice.
        if (listener != null && !isChangingConfigurations()) {
            listener.onInterstitialClose();
            listener = null;
        }
    }
}
