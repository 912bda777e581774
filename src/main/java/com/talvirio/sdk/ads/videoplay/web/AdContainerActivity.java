/*
 * Full-screen activity that shows the shared video WebView owned by the controller singleton, plus
 * an optional bottom banner for rewarded ads. onCreate checks SDK availability, sets up the
 * window, builds the layout around the controller's WebView and sets it as content. Only then does
 * it fill the banner, because the banner lookups need the content view in place. Lifecycle
 * callbacks forward visibility, resume and teardown to the controller, and the back key is held
 * until the controller reports the play finished. Open results from banner clicks come back
 * through openListener.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.utils.ImageLoader;
import com.talvirio.sdk.utils.ImageTransformation;
import com.bumptech.glide.request.RequestOptions;

public class AdContainerActivity extends Activity {
    private WebView webView;
    /**
     * Package-private so OpenSuccessTask and OpenFailedTask can reach it; it may stay null, in
     * which case those tasks do nothing.
     */
    AdOpenListener openListener;
    private ViewStub bottomBannerStub;
    private LinearLayout bottomBannerRoot;
    private ImageView bottomBannerImage;
    /**
     * Set only for rewarded ads; HideBottomBannerTask reads it behind the same rewarded check.
     */
    TextView bottomBannerTitle;
    RelativeLayout rootLayout;
    private Bundle savedState = null;

    public interface AdOpenListener {

        void openSuccess();

        void openFailed(int errorCode, String reason);

    }

    /**
     * Must run after setupWindow and before setContentView. The controller is bound to this
     * activity before its WebView is fetched, and the banner stub is added last so it is drawn
     * over the WebView, pinned to the bottom.
     */
    private void buildLayout() {
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        VideoWebController.getInstance().bindActivity(this);
        webView = VideoWebController.getInstance().getWebView();

        webView.setOnClickListener(new WebViewClickListener(this));

        rootLayout.removeAllViews();
        rootLayout.addView(webView, webParams);

        RelativeLayout.LayoutParams bottomBannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The stub puts off inflating the banner layout until initBottomBanner decides it is
        // needed.
        bottomBannerStub = new ViewStub(this);
        bottomBannerStub.setLayoutResource(R.layout.layout_video_bottom_banner);

        rootLayout.addView(bottomBannerStub, bottomBannerParams);
    }

    /**
     * Inflates the stub only for rewarded ads; if the ad or its entity is missing, the inflated
     * banner keeps its layout defaults and gets no click listener.
     */
    private void initBottomBanner() {
        VideoWebController.getInstance().loadCachedController();
        if (VideoWebController.getInstance().isRewarded()) {
            bottomBannerStub.inflate();
            bottomBannerImage = findViewById(R.id.videoBottomBannerImage);
            bottomBannerRoot = findViewById(R.id.videoBottomBannerRootLayout);
            bottomBannerTitle = findViewById(R.id.videoBottomBannerTitle);

            VideoAd videoAd = VideoWebController.getInstance().getVideoAd();
            if (videoAd == null) {
                return;
            }
            VideoAdEntity adEntity = videoAd.getEntity();
            if (adEntity == null) {
                return;
            }
            // A null or empty icon URL hides the image; otherwise the loader shows the placeholder
            // until the icon arrives.
            if (TextUtils.isEmpty(adEntity.getIconImg())) {
                bottomBannerImage.setVisibility(View.GONE);
            } else {
                ImageLoader.with(this).load(adEntity.getIconImg())
                        .apply(RequestOptions.bitmapTransform(new ImageTransformation(this)))
                        .apply(RequestOptions.placeholderOf(R.drawable.banner_icon_default))
                        .into(bottomBannerImage);
            }
            // The title shows the entity's game name, and the click listener is set on the title's
            // parent so the whole row opens the ad.
            bottomBannerTitle.setText(adEntity.getGameName());
            ((View) bottomBannerTitle.getParent()).setOnClickListener(new BannerClickListener(this, videoAd));
        }
    }

    /**
     * Posts the hide step to the UI thread so callers on other threads can use it.
     */
    public void hideBottomBanner() {
        runOnUiThread(new HideBottomBannerTask(this));
    }

    public void setOpenListener(AdOpenListener listener) {
        this.openListener = listener;
    }

    /**
     * requestWindowFeature must be called before content is set, which onCreate keeps by calling
     * this first. Orientation 1 locks portrait; any other value, including 0, locks landscape.
     */
    public void setupWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int lockOrientation = VideoWebController.getInstance().getOrientation();
        if (lockOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * While the video plays, back presses are ignored and super is not called, so the activity
     * stays. After the play finishes they close the container through the controller rather than
     * finishing directly.
     */
    @Override
    public void onBackPressed() {
        if (VideoWebController.getInstance().isPlayFinished()) {
            VideoWebController.getInstance().closeAdContainer();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an available SDK the activity finishes before any window or controller setup.
        if (!Noxmobi.getInstance().isSDKAvailable()) {
            finish();
            return;
        }
        setupWindow();
        buildLayout();
        setContentView(rootLayout);
        initBottomBanner();
    }

    @Override
    protected void onDestroy() {
        // The controller tears down its WebView and state first; then the local reference is
        // destroyed and detached, so this activity holds no WebView.
        super.onDestroy();
        VideoWebController.getInstance().destroyWebView();
        VideoWebController.getInstance().release();
        if (webView != null) {
            webView.destroy();
            rootLayout.removeView(webView);
            webView = null;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: BACK before the play finishes returns true and is swallowed; BACK after it, or
        // any other key, goes to the default handling.
        if (VideoWebController.getInstance().isPlayFinished() || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep-screen-on is held only between onResume and onPause, paired with the visibility
        // notices sent to the controller.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoWebController.getInstance().notifyViewInvisible();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoWebController.getInstance().resumeWebView();
        VideoWebController.getInstance().notifyViewVisible();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = outState;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdLogger.log("AdContainerActivity", "onStop");
    }
}
