/*
 * Shows the lock screen, hosting one of three lock fragments in fl_container: fingerprint (mode
 * 0), pattern (1) or number (2). refreshLockMode picks the mode from the "key_lock_mode"
 * preference and from fingerprint availability, and setFormMode swaps the fragment. The fragments
 * call back through the LockCallback methods to switch modes, ask isUnlockAllowed and report
 * onUnlockSuccess. A wrong-attempt lockout is kept as a timestamp in "key_unlock_locking_time",
 * and CountdownHandler ticks once a second to tell the current fragment how many seconds remain.
 */
package com.ralrilor.app.applock.module.applock;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.widget.FitSystemWindowsLinearLayout;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.applock.fragment.FingerLockFragment;
import com.ralrilor.app.applock.module.applock.fragment.LockCallback;
import com.ralrilor.app.applock.module.applock.fragment.LockFragment;
import com.ralrilor.app.applock.module.applock.fragment.NumberLockFragment;
import com.ralrilor.app.applock.module.applock.fragment.PatternLockFragment;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.applock.widget.LockOption;
import com.ralrilor.app.applock.module.applock.widget.OptionsPopup;
import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.applock.module.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AppUnLockActivity extends BaseActivity implements LockCallback
{
    public static final  String          EXTRA_FROM           = "from";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity. appId travels as "from", and a value of 0 makes onUnlockSuccess open MainActivity.
     */
    public static void start(Context context, int appId)
    {
        Intent intent = new Intent(context, AppUnLockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM, appId);
        context.startActivity(intent);
    }

    private static final long LOCK_TIMEOUT_MS = 30 * 1000;// 密码错误锁定时长：30s

    @BindView(R.id.ll_root)
    FitSystemWindowsLinearLayout fitSystemWindowsLinearLayout;
    @BindView(R.id.ll_titlebar)
    LinearLayout mLLTitileBar;
    @BindView(R.id.top_right)
    ImageView mTopRight;

    private FingerLockFragment mFingerLockFragment;
    private PatternLockFragment mPatternLockFragment;
    private NumberLockFragment mNumberLockFragment;
    public FingerprintHelper mFingerprintHelper;
    private OptionsPopup mPopupMenu;

    /**
     * Mirrors "key_lock_mode": true selects the pattern fragment and false selects the number
     * fragment.
     */
    private boolean mPatternMode;
    public final int MODE_FINGERPRINT = 0;
    public final int MODE_PATTERN = 1;

    private int mFrom;
    private LockFragment mCurrentFragment;
    private boolean mFingerprintSelected;
    private CountdownHandler mCountdownHandler;
    private boolean mHasFingerprint;
    /**
     * Seconds left in the lockout. isUnlockAllowed sets it and CountdownHandler counts it down.
     */
    private int mCountdownSeconds = 0;
    private boolean mShowForgetOption;
    private final int MSG_COUNTDOWN = 101;
    /**
     * Starts at MODE_FINGERPRINT, so the first refreshLockMode prefers fingerprint when it is
     * available. The number mode is written as the literal 2 throughout.
     */
    private int mCurrentMode = 0;

    @Override
    public void setupData(Bundle savedInstanceState)
    {
        mFrom = getIntent().getIntExtra(EXTRA_FROM, 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mFingerprintHelper = new FingerprintHelper(this);
        }
        mShowForgetOption = LockUtils.hasSecretQuestion();
        refreshLockMode();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // mHasFingerprint still holds the value from the previous refreshLockMode (from setupData
        // on the first resume), because the refresh runs after this check.
        if(mHasFingerprint || mShowForgetOption)
        {
            mTopRight.setImageResource(R.drawable.icon_right_more);
            mTopRight.setVisibility(View.VISIBLE);
            mTopRight.setOnClickListener(this);
        }
        refreshLockMode();
        // Passing 0 makes isUnlockAllowed read the stored lockout time, so a lockout still running
        // picks up its countdown when the screen returns. The refresh above has already set
        // mCurrentFragment for the ticks.
        isUnlockAllowed(0);
    }

    private void refreshLockMode()
    {
        mPatternMode = PrefsManager.getInstance().getBoolean("key_lock_mode", true);
        mHasFingerprint = isFingerprintAvailable();
        // Once the user has switched away from fingerprint, mCurrentMode is no longer
        // MODE_FINGERPRINT, so later refreshes keep the stored password mode. Fingerprint also
        // drops out when it becomes unavailable.
        if(mCurrentMode == MODE_FINGERPRINT && mHasFingerprint)
        {
            setFormMode(MODE_FINGERPRINT);
        }
        else if(mPatternMode)
        {
            setFormMode(MODE_PATTERN);
        }
        else
        {
            setFormMode(2);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(mHasFingerprint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mFingerprintHelper != null)
        {
            mFingerprintHelper.stopListening();
        }
    }

    /**
     * Returns false when the stored "key_support_fingerprint" is 2, below API 23, when there is no
     * sensor or no enrolled fingerprint, or when a check throws. Values 0 and 1 both go on to the
     * hardware check.
     */
    public boolean isFingerprintAvailable()
    {
        try
        {
            if(PrefsManager.getInstance().getLong("key_support_fingerprint", 0L) == 2L)
            {
                return false;
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                return false;
            }
            FingerprintManager manager = getSystemService(FingerprintManager.class);
            boolean hasSupport = manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
            return hasSupport;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    @Override
    protected void onNoDoubleClick(View view)
    {
        if(view.getId() == R.id.top_right)
        {
            showMoreMenu();
        }
    }

    @Override
    public void setFormMode(int mode)
    {
        // Fragments are created on first use and reused afterwards. Leaving fingerprint mode stops
        // the helper from listening, and an unknown mode commits an empty transaction that leaves
        // the current fragment in place.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        switch(mode)
        {
            case MODE_FINGERPRINT:
                if(mFingerLockFragment == null)
                {
                    mFingerLockFragment = FingerLockFragment.newInstance(0, false);
                }
                mCurrentFragment = mFingerLockFragment;
                mCurrentMode = MODE_FINGERPRINT;
                mFingerprintSelected = true;
                fm.replace(R.id.fl_container, mFingerLockFragment);
                break;
            case MODE_PATTERN:
                if(mPatternLockFragment == null)
                {
                    mPatternLockFragment = PatternLockFragment.newInstance(0, false);
                }
                if(mFingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    mFingerprintHelper.stopListening();
                }
                mCurrentFragment = mPatternLockFragment;
                mCurrentMode = MODE_PATTERN;
                mFingerprintSelected = false;
                fm.replace(R.id.fl_container, mPatternLockFragment);
                break;
            case 2:
                if(mNumberLockFragment == null)
                {
                    mNumberLockFragment = NumberLockFragment.newInstance(0, false);
                }
                if(mFingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    mFingerprintHelper.stopListening();
                }
                mCurrentFragment = mNumberLockFragment;
                mCurrentMode = 2;
                mFingerprintSelected = false;
                fm.replace(R.id.fl_container, mNumberLockFragment);
                break;
        }
        // Unlike commit(), this does not throw if the activity state has already been saved, but
        // the replace may then be lost when the state is restored.
        fm.commitAllowingStateLoss();
    }

    @Override
    public FingerprintHelper getFingerprintHelper()
    {
        return mFingerprintHelper;
    }

    private void showMoreMenu()
    {
        List<LockOption> lockOptions = new ArrayList<>();
        // The list holds at most one mode entry and one forgotten-secret entry. With fingerprint
        // available, it offers fingerprint while another mode is showing, or else the stored
        // password mode; the forget entry's text follows mPatternMode.
        if(mHasFingerprint)
        {
            if(!mFingerprintSelected)
            {
                LockOption lockOption = new LockOption();
                lockOption.setTitle(getString(R.string.fingerprint));
                lockOption.setType(MODE_FINGERPRINT);
                lockOptions.add(lockOption);
            }
            else if(mPatternMode)
            {
                LockOption lockOption = new LockOption();
                lockOption.setTitle(getString(R.string.psw_pattern));
                lockOption.setType(MODE_PATTERN);
                lockOptions.add(lockOption);
            }
            else
            {
                LockOption lockOption = new LockOption();
                lockOption.setTitle(getString(R.string.psw_number));
                lockOption.setType(2);
                lockOptions.add(lockOption);
            }
        }
        if(mShowForgetOption)
        {
            if(mPatternMode)
            {
                LockOption lockOption = new LockOption();
                lockOption.setTitle(getString(R.string.forget_patternlocker));
                // Type 3 is not a lock mode. onMenuItemClick opens SecretQuestionActivity for it
                // instead of calling setFormMode.
                lockOption.setType(3);
                lockOptions.add(lockOption);
            }
            else
            {
                LockOption lockOption = new LockOption();
                lockOption.setTitle(getString(R.string.forget_psw));
                lockOption.setType(3);
                lockOptions.add(lockOption);
            }
        }
        // A new popup is built on each call, so its entries match the mode showing now.
        mPopupMenu = new OptionsPopup(this, lockOptions);
        mPopupMenu.setOnMenuItemClickListener(new OptionsPopup.MenuItemClickListener()
        {

            @Override
            public void onMenuItemClick(int id, LockOption lockOption)
            {
                int type = lockOption.getType();
                if(type == 3)
                {
                    Intent intent = new Intent(AppUnLockActivity.this, SecretQuestionActivity.class);
                    intent.putExtra(EXTRA_FROM, SecretQuestionActivity.FROM_FORGET_PASSWORD);
                    intent.putExtra("app_out", true);
                    startActivity(intent);
                }
                else
                {
                    setFormMode(type);
                }
                dismissPopup(mPopupMenu);
            }
        });
        if(isAlive() && !mPopupMenu.isShowing() && mTopRight != null)
        {
            mPopupMenu.showAsDropDown(mTopRight, -DensityUtils.dpToPx(12.0F), 0, Gravity.END | Gravity.TOP);
        }
    }

    private void dismissPopup(PopupWindow popupWindow)
    {
        if(popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns false and starts the countdown while fewer than 30 s have passed since lockingTime;
     * otherwise it stops any countdown and returns true. For example, a lockout stored at T and
     * checked at T + 12 400 ms gives (30 000 − 12 400) / 1000 = 17 seconds after integer division.
     * A stored 0 gives the whole clock value as the difference, so unlocking is allowed.
     */
    @Override
    public boolean isUnlockAllowed(long lockingTime)
    {
        if(lockingTime == 0)
        {
            lockingTime = PrefsManager.getInstance().getLong("key_unlock_locking_time", 0L);
        }
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lockingTime;
        if(timeDiff < LOCK_TIMEOUT_MS)
        {// 还在限制时间内
            if(timeDiff < 0)
            {// 当前时间小于上次保存时间，当前时间可能被修改过
                // Restamping the lockout at the current time restarts a full 30 s wait instead of
                // a negative or oversized one.
                PrefsManager.getInstance().putLong("key_unlock_locking_time", currentTime);
                timeDiff = 0;
            }
            mCountdownSeconds = (int)((LOCK_TIMEOUT_MS - timeDiff) / 1000);
            if(mCountdownHandler == null)
            {
                mCountdownHandler = new CountdownHandler();
            }
            else
            {
                // Clearing pending ticks keeps a single countdown chain, so repeated calls do not
                // make the seconds fall faster.
                mCountdownHandler.removeCallbacksAndMessages(null);
            }
            mCountdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
            return false;
        }
        else
        {
            if(mCountdownHandler != null)
            {
                mCountdownHandler.removeCallbacksAndMessages(null);
            }
            return true;
        }
    }

    @Override
    public void onUnlockSuccess()
    {
        // mFrom 0 means no app id came with the launch, so the main screen opens.
        // AppContextHolder.bypassLock is set true here on success, while onBackPressed sets it
        // false.
        if(mFrom == 0)
        {
            MainActivity.launch(this);
        }
        AppContextHolder.bypassLock = true;
        finish();
    }


    /**
     * Each MSG_COUNTDOWN shows the remaining seconds on the current fragment, decrements the count
     * after showing it, and reposts itself one second later. At 0 it resets the fragment's input,
     * so a start of 17 shows 17 down to 1 and then resets. Ticks that arrive after finishing or
     * destruction are ignored.
     */
    private class CountdownHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == MSG_COUNTDOWN)
            {
                if(isFinishing() || isDestroyed())
                {
                    return;
                }
                if(mCountdownSeconds > 30)
                {// 记录倒计时有问题，重新显示30s
                    mCountdownSeconds = 30;
                }
                if(mCountdownSeconds > 0)
                {
                    // Relies on mCurrentFragment being set, which refreshLockMode does before this
                    // class calls isUnlockAllowed.
                    mCurrentFragment.showTooManyAttempts(mCountdownSeconds--);
                    sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                }
                else
                {
                    mCurrentFragment.resetInputState();
                }
            }
        }
    }

    @Override
    public void onUnlockAnimationStart()
    {
        // The root background becomes transparent and the title bar is hidden while the fragment's
        // unlock animation plays.
        fitSystemWindowsLinearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        mLLTitileBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        // Back does not finish this activity. It clears bypassLock and hands off to
        // LockUtils.goToHome.
        AppContextHolder.bypassLock = false;
        LockUtils.goToHome(this);
    }

    @Override
    protected void onDestroy()
    {
        if(mCountdownHandler != null)
        {
            // Removing queued ticks keeps the handler from reaching fragments once the activity is
            // destroyed.
            mCountdownHandler.removeCallbacksAndMessages(null);
            mCountdownHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState)
    {
        return R.layout.activity_appunlock_layout;
    }
}
