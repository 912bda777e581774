/*
 * Shows a pattern lock screen that works like the numeric one. initData reads the form and
 * out-mode arguments, shows either the app-lock header or the locked app's icon and name, sets
 * whether the drawn track is visible, and starts listening to the PatternLockerView. A finished
 * pattern goes to PinLockHelper.verifyPattern as a list of integers, and the PinCallback methods
 * here show the result: success is forwarded to the host, a short or wrong pattern shows a red
 * message with a shake, and too many attempts disables touch and stores the lock start time. The
 * host activity must implement LockCallback.
 */
package com.ralrilor.app.applock.module.applock.fragment;

import static com.ralrilor.app.applock.module.applock.fragment.LockFragmentConstants.FORM_APP_LOCK;
import static com.ralrilor.app.applock.module.applock.fragment.LockFragmentConstants.KEY_FORM;
import static com.ralrilor.app.applock.module.applock.fragment.LockFragmentConstants.KEY_OUT_MODE;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseMvpFragment;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.security.PinLockHelper;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.callback.PatternListener;

import java.util.List;

public class PatternLockFragment extends BaseMvpFragment implements PinLockHelper.PinCallback, LockFragment, PatternListener {


    @BindView(R.id.pattern_lock)
    PatternLockerView mPatternLockView;
    @BindView(R.id.tv_top_desc)
    TextView mTvTopDesc;
    @BindView(R.id.iv_app_icon)
    ImageView mIvAppIcon;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(R.id.tv_app_desc)
    TextView mTvAppDesc;
    @BindView(R.id.ll_applock_top)
    LinearLayout mLLApplockTop;
    @BindView(R.id.ll_pattern_top)
    LinearLayout mLLPatternTop;


    /**
     * Zero (FORM_APP_LOCK) unless the arguments say otherwise; it decides which header initData
     * shows.
     */
    private int formMode;
    /**
     * Chooses LockService or PrefsManager both for reading the track setting and for writing the
     * lock start time.
     */
    private boolean isOutMode = false;
    private PinLockHelper pinLockHelper;
    /**
     * Loaded on the first invalid or wrong pattern and shared by both text views; onDestroy
     * cancels it and drops it.
     */
    private Animation shakeAnimation;

    /**
     * Stores form and isOutMode in the arguments so initData can read them back after recreation.
     */
    public static PatternLockFragment newInstance(int form, boolean isOutMode) {
        PatternLockFragment fragment = new PatternLockFragment();
        Bundle arg = new Bundle();
        arg.putInt(KEY_FORM, form);
        arg.putBoolean(KEY_OUT_MODE,isOutMode);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pattern_lock, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        if (arg != null) {
            // Without arguments, formMode stays 0, so the app-lock header is used.
            formMode = arg.getInt(KEY_FORM);
            isOutMode = arg.getBoolean(KEY_OUT_MODE);
        }
        if (formMode == FORM_APP_LOCK) {
            mLLApplockTop.setVisibility(View.VISIBLE);
            mTvAppDesc.setVisibility(View.INVISIBLE);
        } else {
            mTvAppDesc.setVisibility(View.VISIBLE);
            mLLPatternTop.setVisibility(View.VISIBLE);
            Activity activity = getActivity();
            if (activity != null) {
                Intent lockIntent = activity.getIntent();
                // The package comes from the host activity's launch intent; a missing or empty
                // extra leaves the default icon and name.
                String packageName = lockIntent.getStringExtra("lock_package_name");
                if (!TextUtils.isEmpty(packageName)) {
                    loadAppInfo(packageName);
                }
            }
        }

        pinLockHelper = new PinLockHelper(this);
        // The gesture-track setting comes from LockService in out mode and from PrefsManager
        // otherwise, and defaults to true in both cases.
        mPatternLockView.setShowGuestTrack(isOutMode ? LockService.getBooleanWithDefault("key_show_gesture_track", true) : PrefsManager.getInstance().getBoolean("key_show_gesture_track", true));
        // Registered after pinLockHelper exists, so onPatternComplete can reach verifyPattern.
        mPatternLockView.setOnPatternChangedListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        enableInputIfAllowed();
    }

    /**
     * 如果允许输入，启用输入控件
     */
    private void enableInputIfAllowed() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The cast throws ClassCastException if the host does not implement LockCallback.
        LockCallback callback = (LockCallback) activity;
        // Asks the host with 0L; only when input is allowed does it re-enable touch and restore
        // the white prompt, and the drawn pattern is not cleared here.
        if (callback.isUnlockAllowed(0L)) {
            mPatternLockView.setEnableTouch(true);
            mTvTopDesc.setTextColor(getResources().getColor(R.color.white));
            mTvTopDesc.setText(getString(R.string.please_input_patternpwd));

            mTvAppDesc.setText(getString(R.string.please_input_patternpwd));
        }
    }

    private void loadAppInfo(String pkgName) {
        try {
            PackageManager pkgManager = getActivity().getPackageManager();
            // Any failure, such as an unknown package, is caught below; the step that fails and
            // every later step are skipped.
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                Drawable icon = pkgManager.getApplicationIcon(appInfo);
                if (icon != null) {
                    mIvAppIcon.setImageDrawable(icon);
                }
                String appLabel = pkgManager.getApplicationLabel(appInfo).toString();
                if (!TextUtils.isEmpty(appLabel)) {
                    mTvAppName.setText(appLabel);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onInvalidPattern() {
        // Touch is re-enabled and the message changes, but unlike onWrongAttempt the pattern's
        // status is not updated.
        mPatternLockView.setEnableTouch(true);
        mTvTopDesc.setText(getString(R.string.patternlock_shorter));
        mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));

        mTvAppDesc.setText(getString(R.string.patternlock_shorter));
        mTvAppDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));

        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        }
        // Only visible views shake; in the app-lock form mTvAppDesc is INVISIBLE and is skipped.
        if (mTvTopDesc.getVisibility() == View.VISIBLE) {
            mTvTopDesc.startAnimation(shakeAnimation);
        }
        if (mTvAppDesc.getVisibility() == View.VISIBLE) {
            mTvAppDesc.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onWrongAttempt() {
        mPatternLockView.setEnableTouch(true);
        // Passes true here; resetInputState passes false when it restores the initial prompt.
        mPatternLockView.updateStatus(true);

        mTvTopDesc.setText(getString(R.string.pwd_error));
        mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));

        mTvAppDesc.setText(getString(R.string.pwd_error));
        mTvAppDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));

        // Created once and reused by both onInvalidPattern and onWrongAttempt.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        }
        if (mTvTopDesc.getVisibility() == View.VISIBLE) {
            mTvTopDesc.startAnimation(shakeAnimation);
        }
        if (mTvAppDesc.getVisibility() == View.VISIBLE) {
            mTvAppDesc.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onTooManyAttempts() {

        // Only the bare try_too_many text is set here; showTooManyAttempts adds the countdown.
        mTvTopDesc.setText(getString(R.string.try_too_many));
        mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));

        mTvAppDesc.setText(getString(R.string.try_too_many));
        mTvAppDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));

        // Touch stays off until resetInputState, or enableInputIfAllowed on resume, turns it back
        // on.
        mPatternLockView.setEnableTouch(false);
        long currTime = System.currentTimeMillis();
        // The same key is written either way: through LockService in out mode, otherwise as an
        // async PrefsManager write.
        if (isOutMode) {
            LockService.putLong("key_unlock_locking_time", currTime);
        } else {
            PrefsManager.getInstance().putLongAsync("key_unlock_locking_time", currTime);
        }
        LockCallback callback = (LockCallback) getActivity();
        if (callback != null) {
            // Gives the host the recorded start time; the returned boolean is not used here.
            callback.isUnlockAllowed(currTime);
        }
    }

    @Override
    public void onSuccess() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no host to notify, so the success is dropped.
        if (activity == null) return;
        LockCallback callback = (LockCallback) activity;
        callback.onUnlockSuccess();
    }

    @Override
    public void onDestroy() {
        if (shakeAnimation != null) {
            // Cancelled before super.onDestroy so the shared animation does not outlive the views.
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
        super.onDestroy();
    }

    @Override
    public void resetInputState() {
        // 重置输入组件到初始状态
        if (mPatternLockView != null && isAdded()) {
            // Runs only while the views are bound and the fragment is attached, since unbind nulls
            // these fields and resource lookups need an attached fragment.
            mPatternLockView.setEnableTouch(true);
            mPatternLockView.updateStatus(false);
            mTvTopDesc.setTextColor(getResources().getColor(R.color.white));
            mTvTopDesc.setText(getString(R.string.please_input_patternpwd));

            mTvAppDesc.setTextColor(getResources().getColor(R.color.white));
            mTvAppDesc.setText(getString(R.string.please_input_patternpwd));

        }
    }

    @Override
    public void showTooManyAttempts(int countdownSeconds) {
        if (mTvTopDesc != null && isAdded()) {
            mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
            // With countdownSeconds 15, both views read the try_too_many text, a newline, then 15.
            mTvTopDesc.setText(getString(R.string.try_too_many) + "\n" + countdownSeconds);

            mTvAppDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
            mTvAppDesc.setText(getString(R.string.try_too_many) + "\n" + countdownSeconds);

            // Each countdown update keeps touch disabled on the pattern view.
            mPatternLockView.setEnableTouch(false);
        }
    }


    /**
     * Only completion matters here; start, progress and clear events do nothing.
     */
    @Override
    public void onPatternStart(PatternLockerView view) {

    }

    @Override
    public void onPatternComplete(PatternLockerView view, List<Integer> seq) {
        if (pinLockHelper != null) {
            // The completed sequence goes to verifyPattern, whose result comes back through the
            // PinCallback methods above.
            pinLockHelper.verifyPattern(seq);
        }
    }

    @Override
    public void onPatternProgress(PatternLockerView view, List<Integer> seq) {

    }

    @Override
    public void onPatternCleared(PatternLockerView view) {

    }
}
