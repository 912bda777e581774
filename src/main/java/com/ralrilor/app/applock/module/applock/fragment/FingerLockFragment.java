/*
 * Fingerprint unlock screen shown inside a host activity that must implement LockCallback, which
 * supplies the FingerprintHelper and receives unlock and mode-switch requests. Arguments choose
 * between an app-lock header and a header showing the locked package's icon and label. The helper
 * calls back into onAuthSucceeded, onAuthError and onAuthHelp, which drive FingerprintScanView
 * states and red, shaking description text. A success splits the fingerprint image into halves,
 * flips them apart and then reports the unlock. Listening starts in onResume or resetInputState on
 * API 23 and later and stops in onDestroyView, and the helper callbacks and delayed runnables
 * recheck isActivityGone before touching views.
 */
package com.ralrilor.app.applock.module.applock.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseMvpFragment;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.widget.FlipAnimation;
import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.applock.module.fingerprint.FingerprintScanView;

public class FingerLockFragment extends BaseMvpFragment implements LockFragment, FingerprintHelper.AuthCallback {

    @BindView(R.id.tv_top_title)
    TextView mTvTopTitle;
    @BindView(R.id.tv_top_desc)
    TextView mTvTopDesc;
    @BindView(R.id.finger_scanView)
    FingerprintScanView mFingerprintScanView;
    @BindView(R.id.fl_finger)
    ImageView mFlFinger;
    @BindView(R.id.iv_left)
    ImageView mLeft;
    @BindView(R.id.iv_right)
    ImageView mRight;
    @BindView(R.id.anim_container)
    LinearLayout mAnimContainer;
    @BindView(R.id.tv_finger_desc)
    TextView mTvFingerDesc;
    @BindView(R.id.ll_applock_top)
    LinearLayout mLLApplockTop;
    @BindView(R.id.ll_pattern_top)
    LinearLayout mLLPatternTop;
    @BindView(R.id.iv_app_icon)
    ImageView mIvAppIcon;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;

    /**
     * 0 selects the app-lock header and hides mTvFingerDesc; any other value shows the pattern
     * header, mTvFingerDesc and the locked app's info.
     */
    private int fragmentForm = 0;
    /**
     * Chooses where key_lock_mode is read after a fingerprint error: LockService when true,
     * PrefsManager otherwise.
     */
    private boolean fragmentOut = false;

    /**
     * Stores both values in the argument Bundle so they survive fragment recreation; initData
     * reads them back under the same keys.
     */
    public static FingerLockFragment newInstance(int form, boolean fragmentOut) {
        FingerLockFragment fingerLockFragment = new FingerLockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_form", form);
        bundle.putBoolean("fragment_out", fragmentOut);
        fingerLockFragment.setArguments(bundle);
        return fingerLockFragment;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finger_lock, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments the defaults stay: form 0 and fragmentOut false.
        if (arguments != null) {
            fragmentForm = arguments.getInt("fragment_form");
            fragmentOut = arguments.getBoolean("fragment_out");
        }

        if (fragmentForm == 0) {
            mLLApplockTop.setVisibility(View.VISIBLE);
            mTvFingerDesc.setVisibility(View.GONE);
        } else {
            mLLPatternTop.setVisibility(View.VISIBLE);
            mTvFingerDesc.setVisibility(View.VISIBLE);
            // The package to show comes from the host activity's intent extra lock_package_name;
            // an empty or absent value leaves the header views as laid out.
            FragmentActivity activity = getActivity();
            if (null != activity) {
                Intent intent = activity.getIntent();
                String pkg = intent.getStringExtra("lock_package_name");
                if (!TextUtils.isEmpty(pkg)) {
                    showAppInfo(pkg);
                }
            }
        }
        // The cast throws ClassCastException if the host does not implement LockCallback; the
        // helper is only fetched on API 23 and later, so on older devices fingerprintHelper stays
        // null and every listening call below is skipped.
        LockCallback callback = (LockCallback) getActivity();
        if (callback != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            fingerprintHelper = callback.getFingerprintHelper();
            if (fingerprintHelper != null) {
                fingerprintHelper.setCallback(this);
            }
        }
    }

    /**
     * Any failure, such as PackageManager.NameNotFoundException for an unknown package, is caught
     * and leaves the layout's icon and name in place; a null icon or empty label likewise keeps
     * the layout's value.
     */
    private void showAppInfo(String pkgName) {
        try {
            PackageManager pkManager = getActivity().getPackageManager();
            ApplicationInfo applicationInfo = pkManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                Drawable icon = pkManager.getApplicationIcon(applicationInfo);
                if (icon != null) {
                    mIvAppIcon.setImageDrawable(icon);
                }
                String name = pkManager.getApplicationLabel(applicationInfo).toString();
                if (!TextUtils.isEmpty(name)) {
                    mTvAppName.setText(name);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Re-evaluated each time the screen returns: when isUnlockAllowed(0L) is true it restores the
     * prompt text, starts listening and resets the scan view; otherwise it stops listening and
     * shows the failed state, leaving the current text as it was. Nothing happens without a host.
     */
    @Override
    public void onResume() {
        super.onResume();
        LockCallback callback = (LockCallback) getActivity();
        if (callback != null) {
            if (callback.isUnlockAllowed(0L)) {
                mTvTopDesc.setText(getString(R.string.fingerprint_desc));
                mTvFingerDesc.setText(getString(R.string.fingerprint_desc));
                mTvTopDesc.setTextColor(getResources().getColor(R.color.white));
                mTvFingerDesc.setTextColor(getResources().getColor(R.color.color_81A3FF));
                if (fingerprintHelper != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    fingerprintHelper.startListening();
                    resetScanView();
                }
            } else {
                if (fingerprintHelper != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    fingerprintHelper.stopListening();
                    showScanError();
                }
            }
        }
    }

    /**
     * Marks the scan view as scanning and waits 400 ms before splitting the image; the delayed run
     * rechecks isActivityGone because the fragment may be torn down in the meantime.
     */
    @Override
    public void onAuthSucceeded() {
        if (isActivityGone()) {
            return;
        }
        mFingerprintScanView.setState(FingerprintScanView.STATE_SCANNING);
        mFingerprintScanView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                startSplitAnimation();
            }
        }, 400L);
    }

    /**
     * Counts failed matches since the last non-empty error; it decides whether an error only shows
     * its text or also switches the host to another unlock form.
     */
    private int failCount;

    /**
     * An empty errString is treated as a failed match. A non-empty one with no prior failed
     * matches only shows the message. A non-empty one after failed matches resets failCount and, 1
     * s later, asks the host to switch form. Example: two failed matches, then an error with
     * key_lock_mode unset: failCount goes 1, 2, then back to 0, and setFormMode(1) is called.
     */
    @Override
    public void onAuthError(int errMsgId, String errString) {
        if (isActivityGone()) {
            return;
        }
        // The shake animation is loaded lazily once and reused for the scan view and both texts
        // until onDestroy clears it.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        }
        mFingerprintScanView.setState(FingerprintScanView.STATE_FAILED);
        mFingerprintScanView.startAnimation(shakeAnimation);
        if (TextUtils.isEmpty(errString)) { //指纹验证失败的回调
            hasError = false;
            failCount++;
            String fail = getString(R.string.fingerprint_fail);
            mTvTopDesc.setText(fail);
            mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
            mTvFingerDesc.setText(fail);
            mTvFingerDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
            if (shakeAnimation == null) {
                shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            }
            if (mTvTopDesc.getVisibility() == View.VISIBLE) {
                mTvTopDesc.startAnimation(shakeAnimation);
            }
            if (mTvFingerDesc.getVisibility() == View.VISIBLE) {
                mTvFingerDesc.startAnimation(shakeAnimation);
            }
        } else if (failCount == 0) {
            hasError = true;
            showScanError();
            mTvTopDesc.setText(errString);
            mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
            mTvFingerDesc.setText(errString);
            mTvFingerDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) { /* 7 */
                showScanError();
            }
        } else {
            hasError = true;
            showScanError();
            failCount = 0;
            if (shakeAnimation == null) {
                shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            }
            // One delayed switch is posted per visible description, so setFormMode runs once for
            // each of mTvTopDesc and mTvFingerDesc that is shown; with neither visible, no switch
            // is posted.
            if (mTvTopDesc.getVisibility() == View.VISIBLE) {
                mTvTopDesc.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityGone()) {
                            return;
                        }
                        // key_lock_mode defaults to true, which maps to form 1; only an explicit
                        // false selects form 2.
                        boolean lockMode;
                        if (fragmentOut) {
                            lockMode = LockService.getBooleanWithDefault(
                                    "key_lock_mode",
                                    true);
                        } else {
                            lockMode = PrefsManager.getInstance().getBoolean("key_lock_mode",
                                    true);
                        }
                        LockCallback callback = (LockCallback) getActivity();
                        callback.setFormMode(!lockMode ? 2 : 1);
                    }
                }, 1000L);
                mTvTopDesc.setText(errString);
                mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
                mTvTopDesc.startAnimation(shakeAnimation);
            }
            if (mTvFingerDesc.getVisibility() == View.VISIBLE) {
                mTvFingerDesc.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityGone()) {
                            return;
                        }
                        boolean lockMode;
                        if (fragmentOut) {
                            lockMode = LockService.getBooleanWithDefault(
                                    "key_lock_mode",
                                    true);
                        } else {
                            lockMode = PrefsManager.getInstance().getBoolean("key_lock_mode",
                                    true);
                        }
                        LockCallback callback = (LockCallback) getActivity();
                        callback.setFormMode(!lockMode ? 2 : 1);
                    }
                }, 1000L);
                mTvFingerDesc.setText(errString);
                mTvFingerDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
                mTvFingerDesc.startAnimation(shakeAnimation);
            }
        }
    }

    /**
     * Help messages only change the visible description texts, in red with a shake; the scan view
     * state and failCount are untouched, and an empty message is ignored.
     */
    @Override
    public void onAuthHelp(int errMsgId, String errString) {
        if (isActivityGone()) {
            return;
        }
        if (!TextUtils.isEmpty(errString)) {
            if (shakeAnimation == null) {
                shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            }
            if (mTvTopDesc.getVisibility() == View.VISIBLE) {
                mTvTopDesc.setText(errString);
                mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
                mTvTopDesc.startAnimation(shakeAnimation);
            }
            if (mTvFingerDesc.getVisibility() == View.VISIBLE) {
                mTvFingerDesc.setText(errString);
                mTvFingerDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
                mTvFingerDesc.startAnimation(shakeAnimation);
            }
        }
    }

    /**
     * STATE_SUCCESS serves as the ready state whenever listening starts or restarts.
     */
    private void resetScanView() {
        mFingerprintScanView.setState(FingerprintScanView.STATE_SUCCESS);
    }

    private void showScanError() {
        mFingerprintScanView.setState(FingerprintScanView.STATE_FAILED);
    }

    private void startSplitAnimation() {
        splitFingerImage();
    }

    private boolean hasError;
    private FingerprintHelper fingerprintHelper;
    private AnimatorSet animatorSet;
    private FlipAnimation flipAnimation;
    private Animation shakeAnimation;

    /**
     * Cancels the shared shake animation and the fade set before the superclass teardown so
     * neither keeps animating after destruction.
     */
    @Override
    public void onDestroy() {
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        super.onDestroy();
    }

    // Splits the fingerprint image into two halves and flips them apart; without a cache, unlocks directly.
    private void splitFingerImage() {
        if (mFlFinger != null) {
            // Enabling the cache lets getDrawingCache return a snapshot of the fingerprint image
            // as currently laid out; if mFlFinger is unbound, neither the animation nor the unlock
            // happens.
            mFlFinger.setDrawingCacheEnabled(true);
            mFlFinger.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap bitmap = mFlFinger.getDrawingCache();
            if (null != bitmap) {
                Bitmap bitmapLeft = createLeftHalf(bitmap);
                mLeft.setImageBitmap(bitmapLeft);
                Bitmap bitmapRight = createRightHalf(bitmap);
                mRight.setImageBitmap(bitmapRight);
                // Sizes come from the half views, not the bitmap, so they are whatever those views
                // measure at this moment.
                playUnlockAnimation(mRight.getWidth(), mLeft.getHeight());
            } else {
                FragmentActivity activity = getActivity();
                if (null != activity) {
                    ((LockCallback) activity).onUnlockSuccess();
                }
            }
        }
    }

    /**
     * 创建右边的bitmap.
     */
    private Bitmap createRightHalf(Bitmap srcBitmap) {
        // rWidth rounds half the width up for odd sizes: width 101 gives (int)(50.5 + 0.5) = 51.
        // Translating by -51 puts source column 51 at x = 0, so columns 51 to 100 fill x 0 to 49
        // and the last column keeps the background colour drawn first.
        Bitmap rbitmap = null;
        int rWidth = (int) (srcBitmap.getWidth() / 2f + 0.5f);
        rbitmap = Bitmap.createBitmap(rWidth, srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(rbitmap);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-rWidth, 0);
        Paint paint = new Paint();
        canvas.drawColor(getResources().getColor(R.color.defaultBgColor));
        canvas.drawBitmap(srcBitmap, matrix, paint);
        return rbitmap;
    }

    /**
     * 创建左边的bitmap.
     */
    private Bitmap createLeftHalf(Bitmap srcBitmap) {
        // Uses the same rounded width as the right half but no translation, so the bitmap clips to
        // the source's leftmost columns; for width 101 that is columns 0 to 50, and column 50
        // appears only here.
        Bitmap lbitmap = null;
        int lWidth = (int) (srcBitmap.getWidth() / 2f + 0.5F);
        lbitmap = Bitmap.createBitmap(lWidth, srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(lbitmap);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        canvas.drawColor(getResources().getColor(R.color.defaultBgColor));
        canvas.drawBitmap(srcBitmap, matrix, paint);
        return lbitmap;
    }

    /**
     * Tells the host the animation is starting, swaps the whole fingerprint for the two halves,
     * fades the scan view, title and description over 300 ms, and flips the halves at the same
     * time; the host gets onUnlockSuccess only when the second flip ends.
     */
    private void playUnlockAnimation(int rWidth, int lHeight) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((LockCallback) activity).onUnlockAnimationStart();
        }
        mFlFinger.setVisibility(View.INVISIBLE);
        mAnimContainer.setVisibility(View.VISIBLE);
        // animatorSet is kept in a field so onDestroy can cancel it.
        animatorSet = new AnimatorSet();
        ObjectAnimator fingerScanAnimator = ObjectAnimator.ofFloat(mFingerprintScanView, "alpha", 1f, 0f);
        fingerScanAnimator.setDuration(300);
        ObjectAnimator topTitleAnimator = ObjectAnimator.ofFloat(mTvTopTitle, "alpha", 1f, 0f);
        topTitleAnimator.setDuration(300);
        ObjectAnimator topDescAnimator = ObjectAnimator.ofFloat(mTvTopDesc, "alpha", 1f, 0f);
        topDescAnimator.setDuration(300);
        animatorSet.playTogether(fingerScanAnimator, topTitleAnimator, topDescAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        FlipAnimation flipAnimation1;
        FlipAnimation flipAnimation2;
        // When FileUtils.isAr returns true the two flips swap their end angle and x argument,
        // mirroring which half turns which way. The y argument uses integer division before the
        // cast: height 101 gives 50.0.
        if (FileUtils.isAr(getContext())) {
            flipAnimation1 = new FlipAnimation(0, -90, rWidth, (float) (lHeight / 2), 0, false);
            flipAnimation2 = new FlipAnimation(0, 90, 0f, (float) (lHeight / 2), 0, false);
        } else {
            flipAnimation1 = new FlipAnimation(0, 90, 0f, (float) (lHeight / 2), 0, false);
            flipAnimation2 = new FlipAnimation(0, -90, rWidth, (float) (lHeight / 2), 0, false);
        }

        // Both flips last 300 ms and keep their end state through setFillAfter, so the halves stay
        // turned instead of snapping back before the host reacts.
        flipAnimation1.setDuration(300);
        flipAnimation1.setFillAfter(true);
        flipAnimation1.setInterpolator(new DecelerateInterpolator());
        flipAnimation2.setDuration(300);
        flipAnimation2.setFillAfter(true);
        // Only the second flip has a listener; since both start together with equal durations, its
        // end marks the end of the whole split.
        flipAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((LockCallback) activity).onUnlockSuccess();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flipAnimation2.setInterpolator(new DecelerateInterpolator());
        mLeft.startAnimation(flipAnimation1);
        mRight.startAnimation(flipAnimation2);
    }

    /**
     * Restarts listening and the ready state only while the fragment is attached with a helper on
     * API 23 and later; visible descriptions return to the prompt in white, whereas onResume
     * paints mTvFingerDesc in color_81A3FF.
     */
    @Override
    public void resetInputState() {
        if (fingerprintHelper != null && isAdded() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            fingerprintHelper.startListening();
            resetScanView();
            if (mTvTopDesc.getVisibility() == View.VISIBLE) {
                mTvTopDesc.setTextColor(getResources().getColor(R.color.white));
                mTvTopDesc.setText(getString(R.string.fingerprint_desc));
            }
            if (mTvFingerDesc.getVisibility() == View.VISIBLE) {
                mTvFingerDesc.setTextColor(getResources().getColor(R.color.white));
                mTvFingerDesc.setText(getString(R.string.fingerprint_desc));
            }
        }
    }

    /**
     * Shows the failed state and the try_too_many text with seconds on a new line, so 30 gives
     * that text, a line break and 30; listening is not stopped here.
     */
    @Override
    public void showTooManyAttempts(int seconds) {
        if (fingerprintHelper != null && isAdded() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            showScanError();
            if (mTvTopDesc.getVisibility() == View.VISIBLE) {
                mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
                mTvTopDesc.setText(getString(R.string.try_too_many) + "\n" + seconds);
            }
            if (mTvFingerDesc.getVisibility() == View.VISIBLE) {
                mTvFingerDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
                mTvFingerDesc.setText(getString(R.string.try_too_many) + "\n" + seconds);
            }
        }
    }

    /**
     * Stops listening before the superclass tears down the view, pairing with the startListening
     * calls in onResume and resetInputState.
     */
    @Override
    public void onDestroyView() {
        if (fingerprintHelper != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            fingerprintHelper.stopListening();
        }
        super.onDestroyView();
    }

    /**
     * True when views must not be touched: no host, the host finishing or destroyed, or
     * mFingerprintScanView already nulled by FingerLockFragment_ViewBinding.unbind.
     */
    private boolean isActivityGone() {
        Activity activity = getActivity();
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || mFingerprintScanView == null;
    }
}
