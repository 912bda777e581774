/*
 * Fingerprint lock window. On API 23 and later it creates a FingerprintHelper that listens while
 * the view is attached and reports back through the AuthCallback methods. On success the scan view
 * is marked, and 400 ms later the finger icon is split into two bitmap halves that flip apart
 * before onUnlockSuccess runs. Errors and help hints appear in red in the two description texts.
 * failCount tracks failed matches without a message; an error message after such failures switches
 * the container to another lock window after 500 ms.
 */
package com.ralrilor.app.applock.module.applock.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.widget.FlipAnimation;
import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.applock.module.fingerprint.FingerprintScanView;

/**
 * 指纹验证窗口
 */

public class FLRemoteWindow extends BaseRemoteWindow implements FingerprintHelper.AuthCallback {
    TextView titleText;
    TextView descText;

    FingerprintScanView fingerprintScanView;

    /**
     * Source image that is snapshotted and cut in two on success.
     */
    ImageView fingerIcon;

    /**
     * Receive the two halves of the finger icon and are flipped apart.
     */
    ImageView leftHalfIcon;
    ImageView rightHalfIcon;
    private AnimatorSet animatorSet;
    /**
     * Holds the two halves; it stays hidden until the split starts.
     */
    LinearLayout animContainer;

    TextView fingerDescText;
    LinearLayout applockTopLayout;
    LinearLayout patternTopLayout;

    ImageView appIconView;
    TextView appNameText;
    /**
     * Counts failed matches reported with an empty message; reset to 0 when a later error message
     * triggers the window switch.
     */
    private int failCount;
    /**
     * Stays null below API 23; the attach, detach, reset and lockout paths check it before use.
     */
    private FingerprintHelper fingerprintHelper;

    public FLRemoteWindow(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_finger_lock;
    }

    @Override
    public void initViews(Context context) {
        titleText = contentView.findViewById(R.id.tv_top_title);
        descText = contentView.findViewById(R.id.tv_top_desc);
        fingerprintScanView = contentView.findViewById(R.id.finger_scanView);

        fingerIcon = contentView.findViewById(R.id.fl_finger);

        leftHalfIcon = contentView.findViewById(R.id.iv_left);
        rightHalfIcon = contentView.findViewById(R.id.iv_right);

        animContainer = contentView.findViewById(R.id.anim_container);

        fingerDescText = contentView.findViewById(R.id.tv_finger_desc);
        applockTopLayout = contentView.findViewById(R.id.ll_applock_top);
        patternTopLayout = contentView.findViewById(R.id.ll_pattern_top);

        appIconView = contentView.findViewById(R.id.iv_app_icon);
        appNameText = contentView.findViewById(R.id.tv_app_name);
        // The fingerprint APIs need API 23, so on older devices no helper exists and no
        // authentication runs here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = new FingerprintHelper(context);
            fingerprintHelper.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper.stopListening();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Listening starts on attach and stops on detach, so it follows the window's time in the
        // view hierarchy.
        super.onAttachedToWindow();
        if (fingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper.startListening();
        }
    }

    @Override
    public void setTargetPackage(String packageName) {
        this.packageName = packageName;
        // Shows the app-specific header and the finger prompt, then fills the icon and name for
        // the package.
        patternTopLayout.setVisibility(VISIBLE);
        fingerDescText.setVisibility(VISIBLE);
        loadAppInfo(packageName);
    }

    private void loadAppInfo(String packageName) {
        // Restores the opaque background, because animateSplit leaves it transparent.
        setBackgroundColor(getResources().getColor(R.color.defaultBgColor));
        PackageManager pkgManager = null;
        ApplicationInfo appInfo = null;
        try {
            pkgManager = AppContextHolder.getContext().getPackageManager();
            // The flag widens the lookup beyond currently installed packages. If the lookup still
            // fails, the empty catch leaves the previous icon and label showing.
            appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                Drawable appIcon = pkgManager.getApplicationIcon(appInfo);
                if (appIcon != null) {
                    appIconView.setImageDrawable(appIcon);
                }

                String appLable = pkgManager.getApplicationLabel(appInfo).toString();
                if (!TextUtils.isEmpty(appLable)) {
                    appNameText.setText(appLable);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 展示指纹验证
     */
    @Override
    public void resetInput() {
        // Restarts listening and brings back the scanning state and the white default prompt.
        // Without a helper, nothing changes.
        if (fingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper.startListening();
            showScanningState();
            // Only visible texts are updated, so the hidden one keeps its old text.
            if (descText.getVisibility() == VISIBLE) {
                descText.setTextColor(getResources().getColor(R.color.white));
                descText.setText(getResources().getString(R.string.fingerprint_desc));
            }

            if (fingerDescText.getVisibility() == VISIBLE) {
                fingerDescText.setTextColor(getResources().getColor(R.color.white));
                fingerDescText.setText(getResources().getString(R.string.fingerprint_desc));
            }
        }
    }

    @Override
    public void onLockDisabled(int remaining) {
        // Stops listening while locked out and shows the too-many-attempts message with the
        // remaining value on a second line. For example, a remaining value of 30 gives the message
        // followed by a new line and 30.
        if (fingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper.stopListening();
            showErrorState();
            if (descText.getVisibility() == VISIBLE) {
                descText.setTextColor(getResources().getColor(R.color.color_FC4E41));
                descText.setText(getResources().getString(R.string.try_too_many) + "\n" + remaining);
            }

            if (fingerDescText.getVisibility() == VISIBLE) {
                fingerDescText.setTextColor(getResources().getColor(R.color.color_FC4E41));
                fingerDescText.setText(getResources().getString(R.string.try_too_many) + "\n" + remaining);
            }
        }
    }

    /**
     * {@link FingerprintHelper.AuthCallback#onAuthSucceeded()}
     */
    @Override
    public void onAuthSucceeded() {
        // Sets the success state first, then waits 400 ms so it is seen before the icon splits.
        fingerprintScanView.setState(FingerprintScanView.STATE_SUCCESS);
        fingerprintScanView.postDelayed(new Runnable() {
            @Override
            public void run() {
                splitFingerIcon();
            }
        }, 400L);
    }

    @Override
    public void onAuthError(int errMsgId, String msg) {

        // The shake animation is loaded on first need and reused by the scan view and both texts.
        if (shakeAnimation == null)
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        fingerprintScanView.setState(FingerprintScanView.STATE_FAILED);
        fingerprintScanView.startAnimation(shakeAnimation);

        // An empty message is treated as a failed match. The count goes up and the generic failure
        // tip is set on both texts, even hidden ones; only the visible texts shake.
        if (TextUtils.isEmpty(msg)) {
            failCount++;
            String failTip = getResources().getString(R.string.fingerprint_fail);
            //指纹验证失败
            descText.setText(failTip);
            descText.setTextColor(getResources().getColor(R.color.color_FC4E41));
            fingerDescText.setText(failTip);
            fingerDescText.setTextColor(getResources().getColor(R.color.color_FC4E41));

            if (shakeAnimation == null) {
                shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            }
            if (descText.getVisibility() == VISIBLE) {
                descText.startAnimation(shakeAnimation);
            }
            if (fingerDescText.getVisibility() == VISIBLE) {
                fingerDescText.startAnimation(shakeAnimation);
            }
        } else {
            // With no earlier failed match, the message is shown in red and the window stays as it
            // is.
            if (failCount == 0) {
                showErrorState();
                descText.setText(msg);
                descText.setTextColor(getResources().getColor(R.color.color_FC4E41));
                fingerDescText.setText(msg);
                fingerDescText.setTextColor(getResources().getColor(R.color.color_FC4E41));

                // 7 is the platform's FINGERPRINT_ERROR_LOCKOUT code.
                if (errMsgId == 7) {
                    showErrorState();
                }
            } else {
                // After at least one failed match, the count is cleared. The switch to another
                // lock window is scheduled for each visible text, so if neither is visible nothing
                // is scheduled.
                showErrorState();
                failCount = 0;
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                }
                if (descText.getVisibility() == VISIBLE) {
                    descText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RemoteViewContainer container = LockWindowManager.getInstance().getContainer();
                            // The mode is read when the 500 ms delay ends. key_lock_mode true, the
                            // default, selects window 1; false selects window 2.
                            boolean oldValue = LockService.getBooleanWithDefault("key_lock_mode", true);

                            if (container != null) {
                                container.switchWindow(getContext(), !oldValue ? 2 : 1);
                            }
                        }
                    }, 500L);
                    descText.setText(msg);
                    descText.setTextColor(getResources().getColor(R.color.color_FC4E41));
                    descText.startAnimation(shakeAnimation);
                }
                if (fingerDescText.getVisibility() == VISIBLE) {
                    fingerDescText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RemoteViewContainer container = LockWindowManager.getInstance().getContainer();
                            // Same choice as above, but this branch reads the key through
                            // PrefsManager instead of LockService.
                            boolean oldValue = PrefsManager.getInstance().getBoolean("key_lock_mode", true);
                            if (container != null) {
                                container.switchWindow(getContext(), !oldValue ? 2 : 1);
                            }
                        }
                    }, 500L);
                    fingerDescText.setText(msg);
                    fingerDescText.setTextColor(getResources().getColor(R.color.color_FC4E41));
                    fingerDescText.startAnimation(shakeAnimation);
                }
            }

        }
    }

    @Override
    public void onAuthHelp(int helpMsgId, String helpString) {
        // Help hints without text are ignored. Others replace the visible prompts in red and shake
        // them, without changing the scan state or failCount.
        if (TextUtils.isEmpty(helpString)) {
            return;
        }
        if (shakeAnimation == null)
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        if (descText.getVisibility() == VISIBLE) {
            descText.setText(helpString);
            descText.setTextColor(getResources().getColor(R.color.color_FC4E41));
            descText.startAnimation(shakeAnimation);
        }
        if (fingerDescText.getVisibility() == VISIBLE) {
            fingerDescText.setText(helpString);
            fingerDescText.setTextColor(getResources().getColor(R.color.color_FC4E41));
            fingerDescText.startAnimation(shakeAnimation);
        }
    }

    /**
     * 切割指纹验证通过的图片
     */
    private void splitFingerIcon() {
        // Uses the icon's drawing cache as the source. If no bitmap is available, the unlock
        // completes without the split animation.
        if (fingerIcon != null) {
            // The drawing cache must be enabled before getDrawingCache can return a bitmap.
            fingerIcon.setDrawingCacheEnabled(true);
            fingerIcon.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap bitmap = fingerIcon.getDrawingCache();
            if (bitmap != null) {
                Bitmap leftHalf = getLeftHalf(bitmap);
                leftHalfIcon.setImageBitmap(leftHalf);
                Bitmap rightHalf = getRightHalf(bitmap);
                rightHalfIcon.setImageBitmap(rightHalf);
                // Passes the right half's width and the left half's height to size the flips.
                animateSplit(rightHalfIcon.getWidth(), leftHalfIcon.getHeight());
            } else {
                onUnlockSuccess();
            }
        }
    }


    private Bitmap getRightHalf(Bitmap bitmap) {
        // Half the width is rounded up. Shifting the source left by that amount puts its right
        // part at the origin. For a 101 px icon each half is 51 px: the left half keeps the middle
        // column, and the right half ends with one column of background.
        int bmpWidth = (int) (bitmap.getWidth() / 2f + 0.5f);
        Bitmap output = Bitmap.createBitmap(bmpWidth, bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-bmpWidth, 0);
        Paint p = new Paint();
        // The background colour is painted first so transparent parts of the icon match the
        // window.
        canvas.drawColor(getResources().getColor(R.color.defaultBgColor));
        canvas.drawBitmap(bitmap, matrix, p);

        return output;
    }

    private Bitmap getLeftHalf(Bitmap bitmap) {
        // Draws the source untranslated into a bitmap half as wide, rounded up, so only the left
        // part fits.
        Bitmap output = Bitmap.createBitmap((int) (bitmap.getWidth() / 2f + 0.5f), bitmap.getHeight(), bitmap
                .getConfig());
        Canvas canvas = new Canvas(output);
        Matrix matrix = new Matrix();
        Paint p = new Paint();
        canvas.drawColor(getResources().getColor(R.color.defaultBgColor));
        canvas.drawBitmap(bitmap, matrix, p);

        return output;
    }

    /**
     * 按半拆屏事做动画
     */
    private void animateSplit(int right, int bottom) {
        // The background turns transparent so whatever lies beneath shows through as the halves
        // move apart. The whole icon is hidden and the halves take its place.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        fingerIcon.setVisibility(INVISIBLE);
        animContainer.setVisibility(VISIBLE);
        FlipAnimation flipAnim1;
        FlipAnimation flipAnim2;
        animatorSet = new AnimatorSet();
        // The scan view, title and description fade out together, linearly over 300 ms, while the
        // halves flip.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fingerprintScanView, "alpha", 1.f, 0.f);
        fadeOut.setDuration(300);
        ObjectAnimator fadeOutTitle = ObjectAnimator.ofFloat(titleText, "alpha", 1.f, 0.f);
        fadeOutTitle.setDuration(300);
        ObjectAnimator fadeOutDesc = ObjectAnimator.ofFloat(descText, "alpha", 1.f, 0.f);
        fadeOutDesc.setDuration(300);
        animatorSet.playTogether(fadeOut, fadeOutTitle, fadeOutDesc);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // When FileUtils.isAr holds, the two halves swap their flip angles and pivot positions.
        if (FileUtils.isAr(getContext())) {
            flipAnim1 = new FlipAnimation(0f, -90f, right, bottom / 2, 0.f, false);
            flipAnim2 = new FlipAnimation(0f, 90f, 0, bottom / 2, 0.f, false);
        } else {
            flipAnim1 = new FlipAnimation(0f, 90f, 0, bottom / 2, 0.f, false);
            flipAnim2 = new FlipAnimation(0f, -90f, right, bottom / 2, 0.f, false);
        }

        flipAnim1.setDuration(300L);
        // Fill-after keeps each half at its final rotation until the window is hidden.
        flipAnim1.setFillAfter(true);
        flipAnim1.setInterpolator(new DecelerateInterpolator());

        flipAnim2.setDuration(300L);
        flipAnim2.setFillAfter(true);
        // Only the second flip has a listener. Both flips last 300 ms and start together, so its
        // end marks the end of the split and completes the unlock.
        flipAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onUnlockSuccess();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flipAnim2.setInterpolator(new DecelerateInterpolator());
        leftHalfIcon.startAnimation(flipAnim1);
        rightHalfIcon.startAnimation(flipAnim2);

    }

    private void showScanningState() {
        fingerprintScanView.setState(FingerprintScanView.STATE_SCANNING);
    }

    private void showErrorState() {
        fingerprintScanView.setState(FingerprintScanView.STATE_FAILED);
    }

    @Override
    public void onTrackChanged(boolean screenOn) {

    }
}
