/*
 * Lets the user set or change the app-lock secret, either as a drawn pattern or as a numeric code
 * entered twice. setupData reads the launch extras into mode flags, wires the pattern view to
 * PatternLockHelper and the keypad to PasswordEditText, then calls updateLockMode to show one of
 * the two inputs. Pattern results come back through the PatternCallback methods, and numeric
 * entries go through handleNumberInput. Both success paths store the mode under "key_lock_mode"
 * (true after a pattern, false after a number) and end in onSetupComplete, which picks the next
 * screen and finishes this one. A tap on the toggle label reaches onClick, which flips mNumberMode
 * and rebuilds the input area.
 */
package com.ralrilor.app.applock.module.applock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.event.DialogEvent;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.applock.security.PatternLockHelper;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.PasswordEditText;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.PatternIndicatorView;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.callback.PatternListener;
import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.applock.module.main.ui.MainActivity;

import java.util.List;

public class AppLockSettingActivity
        extends BaseTitleActivity
        implements PatternLockHelper.PatternCallback
{
    /**
     * These values equal the literal keys that setupData reads ("from", "isFindPsw"). The start
     * helpers below write the literals directly, so a changed key must be changed in both places.
     */
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_IS_FIND_PSW = "isFindPsw";
    public static final String EXTRA_JUST_FINISHED = "justFinished";
    /**
     * The app to open after a successful setup. When it is empty, onSetupComplete instead takes
     * the modify, find-password or first-setup route.
     */
    private String mPackageName;
    /**
     * Stays 0 unless a "from" extra is present. Only 0 lets the settings-page success events fire
     * in onSetupComplete and handleNumberInput.
     */
    private int mFrom;
    private boolean mIsFindPsw;
    @BindView(R.id.pattern_indicator)
    PatternIndicatorView patternIndicatorView;
    @BindView(R.id.tv_top_desc)
    TextView tvTopDesc;
    @BindView(R.id.pattern_lock)
    PatternLockerView patternLockView;
    @BindView(R.id.tv_bottom_desc)
    TextView tvBottomDesc;
    @BindView(R.id.iv_lock_top)
    ImageView ivLockTop;
    @BindView(R.id.iv_lock_bottom)
    ImageView ivLockBottom;
    @BindView(R.id.et_pwd)
    PasswordEditText etPwd;
    @BindView(R.id.keyboard_view)
    CustomerKeyboardView keyboardView;
    @BindView(R.id.tv_change_psw)
    TextView tvChangePsw;
    private PatternLockHelper mPresenter;
    private Animation mShakeAnimation;
    /**
     * Prompt states for updateTopDesc. STATE_DRAW_PATTERN and STATE_DRAW_AGAIN show white
     * instructions, while STATE_PATTERN_TOO_SHORT and STATE_PATTERN_UNSAME show red text and shake
     * it.
     */
    private final int STATE_DRAW_PATTERN = 1;
    private final int STATE_PATTERN_TOO_SHORT = 2;
    private final int STATE_PATTERN_UNSAME = 3;
    private final int STATE_DRAW_AGAIN = 4;

    /**
     * Read from the "isModify" and "isFromModifyPage" extras. Together they pick the starting
     * input. In onSetupComplete they skip the fingerprint default and close the screen without
     * navigating when no package is set.
     */
    private boolean mIsModify;
    private boolean mFromModifyPage;
    /**
     * True makes updateLockMode show the pattern grid, and false shows the numeric keypad. This
     * matches "key_lock_mode", which is stored true after a confirmed pattern.
     */
    private boolean mNumberMode = true;
    /**
     * Holds the first numeric entry. While it is empty, the next completed entry is taken as the
     * first one; once it is filled, the next entry is the confirmation.
     */
    private String mFirstInput = "";

    /**
     * Adds "packageName" only for a non-empty pkgName. With no name, mPackageName stays null and
     * onSetupComplete takes a route that does not launch an app.
     */
    public static void start(Context context, int appId, String pkgName)
    {
        Intent intent = new Intent(context, AppLockSettingActivity.class);
        if(!TextUtils.isEmpty(pkgName))
        {
            intent.putExtra("packageName", pkgName);
        }
        context.startActivity(intent);
    }

    /**
     * Always sets "isFindPsw", so setupData shows the find-password title for true and hides the
     * title bar for false. The other helper omits the key and leaves the bar as it is.
     */
    public static void start(Context context, String pkgName, boolean isFindPsw)
    {
        Intent intent = new Intent(context, AppLockSettingActivity.class);
        if(!TextUtils.isEmpty(pkgName))
        {
            intent.putExtra("packageName", pkgName);
        }
        intent.putExtra("isFindPsw", isFindPsw);
        context.startActivity(intent);
    }

    @Override
    public void setupData(Bundle savedInstanceState)
    {
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_PWD_SETTING_ACTIVITY_SHOW);
        // An exception while reading the extras is caught and ignored. The fields keep their
        // defaults (mNumberMode true) and the rest of setup still runs.
        try
        {
            Intent intent = getIntent();
            if(intent != null)
            {
                if(intent.hasExtra("packageName"))
                {
                    mPackageName = intent.getStringExtra("packageName");
                }
                if(intent.hasExtra("isFindPsw"))
                {
                    mIsFindPsw = intent.getBooleanExtra("isFindPsw", false);
                    if(mIsFindPsw)
                    {
                        showTitleBar(true);
                        setTitleText(getResources().getString(R.string.find_pwd));
                    }
                    else
                    {
                        showTitleBar(false);
                    }
                }
                if(intent.hasExtra("from"))
                {
                    mFrom = intent.getIntExtra("from", 0);
                }
                mFromModifyPage = intent.getBooleanExtra("isFromModifyPage", false);
                mIsModify = intent.getBooleanExtra("isModify", false);
                // Only the modify page changes the starting mode. When modifying, the saved
                // "key_lock_mode" is reused (default true); otherwise the flag follows
                // LockUtils.hasNumberPassword().
                if(mFromModifyPage)
                {
                    if(mIsModify)
                    {
                        mNumberMode = PrefsManager.getInstance().getBoolean("key_lock_mode", true);
                    }
                    else
                    {
                        mNumberMode = LockUtils.hasNumberPassword();
                    }
                }
            }
        }
        catch(Exception e)
        {

        }
        // Created before the listeners because the pattern listener and the final updateLockMode
        // call, which runs mPresenter.reset(), both use it.
        mPresenter = new PatternLockHelper(this);
        patternLockView.setOnPatternChangedListener(new PatternListener()
        {
            @Override
            public void onPatternStart(PatternLockerView view)
            {

            }

            @Override
            public void onPatternProgress(PatternLockerView view, List<Integer> pattern)
            {
                if(mPresenter.isFirstEntry())
                {
                    updateTopDesc(STATE_DRAW_PATTERN);
                }
                else
                {
                    updateTopDesc(STATE_DRAW_AGAIN);
                }
            }

            @Override
            public void onPatternCleared(PatternLockerView view)
            {
            }

            @Override
            public void onPatternComplete(PatternLockerView view, List<Integer> pattern)
            {
                // This activity was given to the helper as its PatternCallback, so the outcome
                // comes back through the onPattern methods below.
                mPresenter.handlePatternInput(pattern);
            }
        });
        // TYPE_NULL keeps the system soft keyboard closed, so digits come only from the bound
        // CustomerKeyboardView.
        etPwd.setInputType(InputType.TYPE_NULL);
        keyboardView.bindEditText(etPwd);
        etPwd.setTextChangedListener(new PasswordEditText.PasswordTextListener()
        {
            @Override
            public void onTextChange(CharSequence c)
            {
            }

            @Override
            public void onInputComplete(CharSequence c)
            {
                handleNumberInput();
            }
        });
        updateLockMode(mNumberMode);
    }

    @Override
    public void onPatternEntered(List<Integer> pattern)
    {
        // The indicator shows the first drawing while the user draws it again to confirm.
        patternIndicatorView.updatePattern(pattern);
        updateTopDesc(STATE_DRAW_AGAIN);
    }

    @Override
    public void onPatternTooShort()
    {
        updateTopDesc(STATE_PATTERN_TOO_SHORT);
    }

    @Override
    public void onPatternMismatch()
    {
        updateTopDesc(STATE_PATTERN_UNSAME);
        patternLockView.setErrorState(true);
    }

    @Override
    public void onPatternConfirmed()
    {
        // True marks pattern mode. AppUnLockActivity reads the same key to choose its pattern
        // fragment.
        PrefsManager.getInstance().putBoolean("key_lock_mode", true);
        //设置成功上报
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_GESTURE_PWD_SETTING_SUCCESS);
        onSetupComplete();
    }

    /**
     * Runs after either mode is confirmed. On a fresh setup it first stores the fingerprint
     * default, then sends the matching analytics event, then routes. A package name launches that
     * app, the modify flows just close, find-password clears the lockout time, and a first setup
     * without a secret question posts DialogEvent(9) and opens MainActivity. Every route finishes
     * this activity.
     */
    private void onSetupComplete()
    {
        if(!mFromModifyPage && !mIsModify)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // 0 means no fingerprint choice has been stored yet, and writing 1 stops later
                // setups from repeating this check. AppUnLockActivity treats only the value 2 as
                // fingerprint turned off.
                if(PrefsManager.getInstance().getLong("key_support_fingerprint", 0L) == 0L)
                {
                    FingerprintHelper fingerprintHelper = new FingerprintHelper(this);
                    if(fingerprintHelper.isFingerprintUsable())
                    {
                        //指纹开启上报
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_LOCK_FINGER_FUN_ON);
                        PrefsManager.getInstance().putLong("key_support_fingerprint", 1L);
                    }
                }
            }
        }
        if(mFromModifyPage && mIsModify && mFrom == 0)
        {
            //设置成功上报
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SETTING_ACTIVITY_MODIFY_PWD_SUCCESS);
        }

        if(mFromModifyPage && !mIsModify && !mNumberMode)
        {
            //锁屏设置切换到数字密码
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_APPLOCK_SETTING_SET_NUMBER);
        }
        else if(mFromModifyPage && mIsModify)
        {
            //修改密码上报
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_APPLOCK_SETTING_MODIFY_PSW_SUCCESS);
        }

        if(!TextUtils.isEmpty(mPackageName))
        {
            // Zeroing the stored lockout time ends any wrong-attempt lockout.
            // AppUnLockActivity.isUnlockAllowed then computes the current time minus 0, which is
            // far above 30 000 ms, so it allows unlocking at once.
            PrefsManager.getInstance().putLong("key_unlock_locking_time", 0L);
            LockUtils.setSuppressed(false);
            LockUtils.launchApp(this, mPackageName);
        }
        else if(mIsModify || mFromModifyPage)
        {
            // The return skips the final finish() that the other branches share.
            finish();
            return;
        }
        else if(mIsFindPsw)
        {
            PrefsManager.getInstance().putLong("key_unlock_locking_time", 0L);
            finish();
        }
        else if(!LockUtils.hasSecretQuestion())
        {
            org.greenrobot.eventbus.EventBus.getDefault().post(new DialogEvent(9));
            MainActivity.launch(this);
        }
        finish();
    }

    /**
     * The shake animation is loaded on first use and reused for both error states. An unknown
     * state leaves the text unchanged.
     */
    private void updateTopDesc(int state)
    {
        switch(state)
        {
            case STATE_DRAW_PATTERN:
                tvTopDesc.setText(getString(R.string.please_draw_patternlocker));
                tvTopDesc.setTextColor(Color.WHITE);
                break;
            case STATE_DRAW_AGAIN:
                tvTopDesc.setText(getString(R.string.please_draw_patternlocker_again));
                tvTopDesc.setTextColor(Color.WHITE);
                break;
            case STATE_PATTERN_TOO_SHORT:
                tvTopDesc.setText(getString(R.string.patternlock_shorter));
                tvTopDesc.setTextColor(getResources().getColor(R.color.color_FD4B46));
                if(mShakeAnimation == null)
                {
                    mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(mShakeAnimation);
                break;
            case STATE_PATTERN_UNSAME:
                tvTopDesc.setText(getString(R.string.patternlock_unsame));
                tvTopDesc.setTextColor(getResources().getColor(R.color.color_FD4B46));
                if(mShakeAnimation == null)
                {
                    mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(mShakeAnimation);
                break;
        }
    }

    /**
     * Rebuilds the input area for the given mode and wipes every partial entry, so switching modes
     * mid-entry restarts from the first entry. Outside the modify page, the toggle's icon and text
     * name the other mode: the pattern label while the keypad shows, and the number label while
     * the pattern grid shows.
     */
    private void updateLockMode(boolean numberMode)
    {
        if(!mFromModifyPage)
        {
            tvChangePsw.setVisibility(View.VISIBLE);
            tvChangePsw.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(!numberMode ? R.drawable.icon_psw_pattern : R.drawable.icon_psw_number), null, null);
            tvChangePsw.setText(!numberMode ? R.string.psw_pattern : R.string.psw_number);
        }
        if(numberMode)
        {
            patternLockView.setVisibility(View.VISIBLE);
            etPwd.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.INVISIBLE);
            tvTopDesc.setText(getString(R.string.please_draw_patternlocker));
        }
        else
        {
            patternLockView.setVisibility(View.INVISIBLE);
            etPwd.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            tvTopDesc.setText(getString(R.string.please_input_pwd));
        }
        tvChangePsw.setOnClickListener(this);
        tvTopDesc.setTextColor(getResources().getColor(R.color.white));
        // Clearing mFirstInput and resetting the helper drops a half-finished first entry in
        // either mode.
        mFirstInput = "";
        patternIndicatorView.updatePattern((List<Integer>)null);
        patternLockView.clearPattern();
        mPresenter.reset();
        keyboardView.clearInput();
        tvBottomDesc.setText(R.string.applock_number_tip);
    }

    /**
     * Numeric setup takes two steps. The first completed entry is kept in mFirstInput and the
     * keypad is cleared; the second entry is compared with it. On a match the code is saved,
     * "key_lock_mode" is set to false and onSetupComplete runs. On a mismatch mFirstInput is kept:
     * for example, 1234 followed by 1243 shows the mismatch text, and entering 1234 next succeeds.
     */
    private void handleNumberInput()
    {
        if(!isAlive())
        {
            return;
        }
        String passwd = etPwd.getText().toString().trim();
        // An entry that is empty after trim() leaves mFirstInput empty, so it counts as the first
        // entry again.
        if(TextUtils.isEmpty(mFirstInput))
        {
            mFirstInput = passwd;
            keyboardView.clearInput();
            tvTopDesc.setText(R.string.confirm_password);
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NUMBER_PWD_SETTING);
        }
        else
        {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NUMBER_PWD_SETTING_CONFIRM);
            if(mFirstInput.equals(passwd))
            {
                //设置成功上报
                if(mFromModifyPage && mIsModify && mFrom == 0)
                {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SETTING_ACTIVITY_MODIFY_PWD_SUCCESS);
                }
                else if(mFrom == 0)
                {
                    //设置页面打开锁屏上报
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SETTING_ACTIVITY_NUMBER_PWD_ON_SUCCESS);
                }
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NUMBER_PWD_SETTING_SUCCESS);
                LockUtils.savePassword(passwd, false);
                PrefsManager.getInstance().putBoolean("key_lock_mode", false);
                onSetupComplete();
            }
            else
            {
                tvTopDesc.setTextColor(getResources().getColor(R.color.color_FD4B46));
                tvTopDesc.setText(getString(R.string.psw_unsame));
                keyboardView.clearInput();
                if(mShakeAnimation == null)
                {
                    mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(mShakeAnimation);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tv_change_psw:
                // Switches between keypad and pattern input. updateLockMode discards any entry in
                // progress.
                mNumberMode = !mNumberMode;
                updateLockMode(mNumberMode);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState)
    {
        return R.layout.activity_applocksetting_layout;
    }
}
