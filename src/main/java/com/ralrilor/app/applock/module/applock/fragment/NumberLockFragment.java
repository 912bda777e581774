/*
 * Shows a numeric PIN lock screen. initData reads the form and out-mode arguments, shows either
 * the app-lock header or the locked app's icon and name, and binds the custom keyboard to the
 * password field. A completed entry goes to PinLockHelper.verifyPin, which is built with this
 * fragment as its PinCallback, and the callbacks here turn the outcome into UI: onSuccess forwards
 * to the host, onWrongAttempt shows a red error with a shake and clears the digits, and
 * onTooManyAttempts disables the keyboard and stores the lock start time. The host activity must
 * implement LockCallback, and showTooManyAttempts and resetInputState let a caller show a
 * countdown and restore the prompt.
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
import android.text.InputType;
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
import com.ralrilor.app.applock.module.applock.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.PasswordEditText;

public class NumberLockFragment extends BaseMvpFragment implements PinLockHelper.PinCallback, LockFragment, PasswordEditText.PasswordTextListener {


    @BindView(R.id.et_pwd)
    PasswordEditText mEtPwd;
    @BindView(R.id.tv_top_desc)
    TextView mTvTopDesc;
    @BindView(R.id.keyboard_view)
    CustomerKeyboardView mKeyboardView;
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
     * When true, the lock start time is written through LockService instead of PrefsManager.
     */
    private boolean isOutMode = false;
    private PinLockHelper pinLockHelper;
    /**
     * Loaded on the first wrong attempt and reused for both text views; onDestroy cancels it and
     * drops it.
     */
    private Animation shakeAnimation;

    /**
     * Stores form and isOut in the arguments so initData can read them back, including after the
     * fragment is recreated from its arguments.
     */
    public static NumberLockFragment newInstance(int form,boolean isOut) {
        NumberLockFragment fragment = new NumberLockFragment();
        Bundle arg = new Bundle();
        arg.putInt(KEY_FORM, form);
        arg.putBoolean(KEY_OUT_MODE, isOut);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_number_lock, container, false);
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
            // INVISIBLE rather than GONE keeps the description's space in the layout while hiding
            // it.
            mTvAppDesc.setVisibility(View.INVISIBLE);
        } else {
            mTvAppDesc.setVisibility(View.VISIBLE);
            mLLPatternTop.setVisibility(View.VISIBLE);
            Activity activity = getActivity();
            if (activity != null) {
                Intent lockIntent = activity.getIntent();
                // The package comes from the host activity's launch intent; a missing or empty
                // extra leaves the default icon and name in place.
                String packageName = lockIntent.getStringExtra("lock_package_name");
                if (!TextUtils.isEmpty(packageName)) {
                    loadAppInfo(packageName);
                }
            }
        }
        pinLockHelper = new PinLockHelper(this);
        // TYPE_NULL keeps the system soft keyboard off this field, so digits arrive only through
        // mKeyboardView.
        mEtPwd.setInputType(InputType.TYPE_NULL);
        mKeyboardView.bindEditText(mEtPwd);
        // pinLockHelper is created before this listener is registered, so the first change already
        // reaches verifyPin.
        mEtPwd.setTextChangedListener(this);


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
        // Asks the host with 0L; when input is not allowed nothing here changes, so a keyboard
        // disabled by a lockout stays disabled.
        if (callback.isUnlockAllowed(0L)) {
            mKeyboardView.setEnabled(true);
            mKeyboardView.resetInput();
            mTvTopDesc.setTextColor(getResources().getColor(R.color.white));
            mTvTopDesc.setText(getString(R.string.please_input_pwd));

            mTvAppDesc.setText(getString(R.string.please_input_pwd));
        }
    }


    private void loadAppInfo(String pkgName) {
        try {
            PackageManager pkgManager = getActivity().getPackageManager();
            // Any failure, such as an unknown package, is caught below; the step that fails and
            // every later step are skipped, and those views keep what they had.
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
    public void onTextChange(CharSequence seq) {

    }

    @Override
    public void onInputComplete(CharSequence seq) {
        if (pinLockHelper != null) {
            // The full entry goes to verifyPin as a String; its result comes back through the
            // PinCallback methods below.
            pinLockHelper.verifyPin(seq.toString());
        }
    }

    @Override
    public void onWrongAttempt() {
        mKeyboardView.setEnabled(true);
        mTvTopDesc.setText(getString(R.string.pwd_error));
        mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
        mTvAppDesc.setText(getString(R.string.pwd_error));
        mTvAppDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
        // Created lazily so the animation is loaded only once a wrong attempt actually happens.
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
        // Clears the entered digits so the next attempt starts empty, while the keyboard stays
        // enabled.
        mKeyboardView.resetInput();
    }

    @Override
    public void onTooManyAttempts() {
        mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
        mTvAppDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
        // The keyboard stays disabled until resetInputState, or enableInputIfAllowed on resume,
        // turns it back on.
        mKeyboardView.setEnabled(false);
        mKeyboardView.resetInput();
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
    public void onInvalidPattern() {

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
            // Cancelled before super.onDestroy so the shared animation does not keep running on
            // views being torn down.
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
        super.onDestroy();
    }

    @Override
    public void resetInputState() {
        // 重置输入组件到初始状态
        if (mKeyboardView != null && isAdded()) {
            // Runs only while the views are still bound and the fragment is attached, since unbind
            // nulls these fields and getResources/getString need an attached fragment.
            mKeyboardView.setEnabled(true);
            mKeyboardView.resetInput();
            mTvTopDesc.setTextColor(getResources().getColor(R.color.white));
            mTvTopDesc.setText(getString(R.string.please_input_pwd));
            mTvAppDesc.setTextColor(getResources().getColor(R.color.white));
            mTvAppDesc.setText(getString(R.string.please_input_pwd));
        }
    }

    @Override
    public void showTooManyAttempts(int countdownSeconds) {
        if (mTvTopDesc != null && isAdded()) {
            mTvTopDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
            // With countdownSeconds 30, both views read the try_too_many text, a newline, then 30.
            mTvTopDesc.setText(getString(R.string.try_too_many) + "\n" + countdownSeconds);
            mTvAppDesc.setTextColor(getResources().getColor(R.color.color_FC4E41));
            mTvAppDesc.setText(getString(R.string.try_too_many) + "\n" + countdownSeconds);
            // Each countdown update keeps the keyboard disabled and the field empty.
            mKeyboardView.setEnabled(false);
            mKeyboardView.resetInput();
        }
    }
}
