/*
 * Shows the unlock screen for one locked package. It puts a fingerprint, pattern or number
 * fragment in a container, and the top-right menu switches between them or opens the secret
 * question screen. After a failed-attempt lockout it blocks input with a countdown of up to 30
 * seconds. While the screen is in front it sets LockUtils suppression and lifts it in onPause. A
 * banner ad shows when AdManager has one ready; otherwise a weakly held callback brings it in
 * later through onAdReady. On success it records the unlock time for the package and finishes.
 */
package com.ralrilor.app.applock.module.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseActivity;
import com.ralrilor.app.applock.common.ads.AdManager;
import com.ralrilor.app.applock.common.ads.listener.AdListener;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.widget.FitSystemWindowsFrameLayout;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.HandlerExecutor;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.fragment.FingerLockFragment;
import com.ralrilor.app.applock.module.applock.fragment.LockCallback;
import com.ralrilor.app.applock.module.applock.fragment.LockFragment;
import com.ralrilor.app.applock.module.applock.fragment.NumberLockFragment;
import com.ralrilor.app.applock.module.applock.fragment.PatternLockFragment;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.applock.widget.LockOption;
import com.ralrilor.app.applock.module.applock.widget.OptionsPopup;
import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.commonlib.utils.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
 * Locker界面
 */
public class PatternUnLockActivity extends BaseActivity implements AdListener, LockCallback {
    public static final String EXTRA_FROM = "from";
    /**
     * For example, if dpToPx(300) gives 600 px, 600 / 1.91 truncates to 314 px. Computed when the
     * class loads, so DensityUtils must work by then.
     */
    private static final int BANNER_HEIGHT_LARGE = (int) (DensityUtils.dpToPx(300.0F) / 1.91);
    /**
     * Chosen when AdManager does not report a small screen; the 1.91 ratio height above is used
     * for small screens.
     */
    private static final int BANNER_HEIGHT_SMALL = DensityUtils.dpToPx(250.0F);
    private static final int BANNER_WIDTH = DensityUtils.dpToPx(300.0F);
    private FrameLayout.LayoutParams bannerLayoutParams;
    @BindView(R.id.top_right)
    ImageView mTopRight;
    @BindView(R.id.ll_root)
    FitSystemWindowsFrameLayout fitSystemWindowsLinearLayout;
    @BindView(R.id.nox_banner_view)
    NoxBannerView noxBannerView;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;
    public FingerprintHelper fingerprintHelper;
    private FingerLockFragment fingerLockFragment;
    private PatternLockFragment patternLockFragment;
    private NumberLockFragment numberLockFragment;
    private boolean isPatternMode;
    private boolean fingerprintEnabled;
    private boolean hasSecretQuestion;
    private PackageManager packageManager;
    private OptionsPopup popupMenu;
    private String lockedPackage;
    private boolean isFingerMode;
    /**
     * Lockout window measured from the stored key_unlock_locking_time.
     */
    private final long lockTimeoutMillis = 30000L;
    private CountdownHandler countdownHandler;
    /**
     * Seconds left in the lockout, shown by CountdownHandler and counted down one per tick.
     */
    private int remainingSeconds = 0;
    private final int MSG_COUNTDOWN = 101;
    /**
     * Modes for setFormMode. The number fragment is selected by the literal 2, and the menu uses 3
     * to mean the secret question screen.
     */
    public final int MODE_FINGER = 0;
    public final int MODE_PATTERN = 1;
    private LockFragment currentFragment;

    /**
     * Created with the looper of the thread that first calls isUnlockAllowed. Being an inner
     * class, it refers to this activity, so onDestroy clears its pending messages.
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNTDOWN) {
                // 检查当前 Activity 是否已经被销毁，不允许更新UI了
                if (PatternUnLockActivity.this.isFinishing() || PatternUnLockActivity.this.isDestroyed()) {
                    return;
                }
                // Keeps the shown value within the 30-second window.
                if (remainingSeconds > 30) {
                    remainingSeconds = 30;
                }
                // Shows the value, then decrements it. Starting at 3, it shows 3, 2 and 1 one
                // second apart, and on the next tick resets input. onResume sets currentFragment
                // through setFormMode before isUnlockAllowed starts the first tick.
                if (remainingSeconds > 0) {
                    currentFragment.showTooManyAttempts(remainingSeconds--);
                    sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {
                    currentFragment.resetInputState();
                }
            }
        }
    }

    /**
     * Starts this activity for the locked package, which it needs to stay open.
     */
    public static void launch(Context context, int from, String lockedPackage) {
        Intent intent = new Intent(context, PatternUnLockActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // setupData finishes at once unless the intent has a "lock_package_name" extra.
        intent.putExtra(LockUtils.lockPackageExtra, lockedPackage);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pattrenunlock_layout_new;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // Set before the extra check. When finishing early it is lifted again below; otherwise
        // onPause lifts it.
        LockUtils.setSuppressed(true);
        Intent intent = getIntent();
        // Without the extra there is no package to unlock for, so suppression is lifted here
        // before finishing, because no pause will follow to lift it.
        if (null == intent || !intent.hasExtra("lock_package_name")) {
            LockUtils.setSuppressed(false);
            finish();
            return;
        }
        lockedPackage = intent.getStringExtra("lock_package_name");
        packageManager = getPackageManager();
        // Below M the helper stays null, and every later use checks for null or the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = new FingerprintHelper(this);
        }
        // Read once per creation, not on each resume.
        hasSecretQuestion = LockService.hasSecretQuestion();


        bannerLayoutParams = (FrameLayout.LayoutParams) noxBannerView.getLayoutParams();
        bannerLayoutParams.width = BANNER_WIDTH;

        // A small screen gets the 300:1.91 height; otherwise the 250 dp height.
        if(AdManager.getInstance().isSmallScreen()){
            bannerLayoutParams.height = BANNER_HEIGHT_LARGE;
        }else{
            bannerLayoutParams.height = BANNER_HEIGHT_SMALL;
        }
        // First request with show true, so the show event is tracked and, if no ad is ready, a
        // callback is registered.
        showOrRefreshAd(true, true);
    }

    /**
     * Lets onAdReady tell whether it may show the ad now or must wait for onResume.
     */
    private boolean isResumed = false;

    @Override
    protected void onResume() {
        // A failure inside super.onResume is handed to ActivityUtils.handleResumeError, and the
        // rest of the method still runs.
        try {
            LockUtils.setSuppressed(true);
            super.onResume();
        } catch (Exception e) {
            ActivityUtils.handleResumeError(this);
        }
        isResumed = true;
        // Checked again on each resume, since enrolled fingerprints can change while the screen is
        // paused.
        fingerprintEnabled = isFingerprintAvailable();
        // The menu icon is only shown when the menu has something to offer: another unlock mode or
        // a secret question.
        if (fingerprintEnabled || hasSecretQuestion){
            mTopRight.setImageResource(R.drawable.icon_right_more);
            mTopRight.setVisibility(View.VISIBLE);
        }
        mTopRight.setOnClickListener(this);
        // An unset key_lock_mode means pattern.
        isPatternMode = LockService.getBooleanWithDefault("key_lock_mode", true);
        // Fingerprint wins over the stored mode. With fingerprint unavailable and key_lock_mode
        // false, the number fragment (2) is used.
        if (fingerprintEnabled){
            setFormMode(MODE_FINGER);
        }else if (isPatternMode){
            setFormMode(MODE_PATTERN);
        }else {
            setFormMode(2);
        }
        // Shows an ad that became ready while the screen was paused.
        if (pendingAdRefresh) {
            showOrRefreshAd(false, true);
            pendingAdRefresh = false;
        }
        // Passing 0 uses the stored lockout time and starts the countdown if it is still running;
        // the result is not needed here.
        isUnlockAllowed(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fingerprint listening stops while the screen is not in front.
        if (fingerprintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
        isResumed = false;
        LockUtils.setSuppressed(false);
        LockUtils.setCurrentPackage(getPackageName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // isFirstRequest is false, so a restart never registers a second callback.
        if (noxBannerView != null) {
            showOrRefreshAd(false, true);
        }
    }

    /**
     * 指纹识别是否可用
     */
    public boolean isFingerprintAvailable() {
        try {
            // A stored key_support_fingerprint of 2 turns the fingerprint path off whatever the
            // hardware; an unset key reads as 0.
            if (LockService.getLongWithDefault("key_support_fingerprint", 0) == 2) {
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
            // Needs both hardware and at least one enrolled fingerprint. Any exception during the
            // check counts as unavailable.
            return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                if (isAlive()){
                    showPopupMenu();
                }
                break;
        }
    }

    @Override
    public void setFormMode(int mode) {
        // Fragments are created once and reused, so switching back and forth keeps each one's
        // instance. An unknown mode commits an empty transaction and leaves currentFragment as it
        // was.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        switch (mode) {
            case 0:
                if (fingerLockFragment == null) {
                    fingerLockFragment = FingerLockFragment.newInstance(1, true);
                }
                currentFragment = fingerLockFragment;
                isFingerMode = true;
                beginTransaction.replace(R.id.fl_container, fingerLockFragment);
                break;
            case 1:
                if (patternLockFragment == null) {
                    patternLockFragment = PatternLockFragment.newInstance(1, true);
                }
                // Leaving fingerprint mode stops the listener. Mode 0 does not start it here;
                // fragments reach the helper through getFingerprintHelper.
                if (fingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fingerprintHelper.stopListening();
                }
                currentFragment = patternLockFragment;
                isFingerMode = false;
                beginTransaction.replace(R.id.fl_container, patternLockFragment);
                break;
            case 2:
                if (numberLockFragment == null) {
                    numberLockFragment = NumberLockFragment.newInstance(1, true);
                }
                if (fingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fingerprintHelper.stopListening();
                }
                currentFragment = numberLockFragment;
                isFingerMode = false;
                beginTransaction.replace(R.id.fl_container, numberLockFragment);
                break;
            default:
                break;
        }
        // Called from onResume and from menu clicks, before any saved state, where commit does not
        // throw.
        beginTransaction.commit();
    }

    @Override
    public FingerprintHelper getFingerprintHelper() {
        return fingerprintHelper;
    }

    @Override
    public void onUnlockAnimationStart() {
        // Clears the root's background colour when the unlock animation starts.
        fitSystemWindowsLinearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 显示右上角菜单
     */
    private void showPopupMenu() {
        // Builds the menu from the current state. With fingerprint shown, pattern mode stored and
        // a secret question set, the list is pattern (1) then forget pattern (3). With fingerprint
        // available but a different fragment showing, fingerprint (0) is offered instead.
        List<LockOption> items = new ArrayList<>();
        LockOption menuItem;
        if (fingerprintEnabled) {
            if (!isFingerMode){
                menuItem = new LockOption();
                menuItem.setTitle(getString(R.string.fingerprint));
                menuItem.setType(MODE_FINGER);
                items.add(menuItem);
            } else {
                if (isPatternMode) {
                    menuItem = new LockOption();
                    menuItem.setTitle(getString(R.string.psw_pattern));
                    menuItem.setType(MODE_PATTERN);
                    items.add(menuItem);
                } else {
                    menuItem = new LockOption();
                    menuItem.setTitle(getString(R.string.psw_number));
                    menuItem.setType(2);
                    items.add(menuItem);
                }
            }
        }
        if (hasSecretQuestion) {
            if (isPatternMode) {
                menuItem = new LockOption();
                menuItem.setTitle(getString(R.string.forget_patternlocker));
                menuItem.setType(3);
                items.add(menuItem);
            } else {
                menuItem = new LockOption();
                menuItem.setTitle(getString(R.string.forget_psw));
                menuItem.setType(3);
                items.add(menuItem);
            }
        }
        // A fresh popup is built on each tap, so its items reflect the latest mode.
        popupMenu = new OptionsPopup(this, items);
        popupMenu.setOnMenuItemClickListener(new OptionsPopup.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, LockOption item) {
                int type = item.getType();
                // Type 3 opens the secret question screen, passing the locked package when there
                // is one; every other type is a mode for setFormMode.
                if (type == 3) {
                    Intent intent = new Intent(PatternUnLockActivity.this, SecretQuestionActivity.class);
                    intent.putExtra(PatternUnLockActivity.EXTRA_FROM, SecretQuestionActivity.FROM_FORGET_PASSWORD);
                    if (!TextUtils.isEmpty(lockedPackage)) {
                        intent.putExtra("packageName", lockedPackage);
                    }
                    intent.putExtra("app_out", true);
                    PatternUnLockActivity.this.startActivity(intent);
                } else {
                    setFormMode(type);
                }
                dismissPopup(popupMenu);
            }
        });
        // Showing is deferred through the anchor's queue. The posted task checks again that the
        // activity is alive and still the current activity before showing, and ignores any
        // exception from showing.
        if (isAlive() && !popupMenu.isShowing() && mTopRight != null) {
            mTopRight.post(new Runnable() {
                @Override
                public void run() {
                    if (popupMenu != null && isAlive()) {
                        try {
                            if (TextUtils.equals(AppContextHolder.currentActivityName, PatternUnLockActivity.class.getSimpleName())){
                            // Anchored to the top-right icon, shifted 12 dp toward the start edge.
                            popupMenu.showAsDropDown(mTopRight, -DensityUtils.dpToPx(12f), 0, Gravity.TOP | Gravity.END);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * 取消弹窗
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none reach the fragment after destruction.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        try {
            // Releases the banner and detaches from AdManager; failures here are ignored so
            // destruction continues.
            if (noxBannerView != null){
                noxBannerView.destroyAd();
                AdManager.getInstance().removeCurrentCallback();
            }
        } catch (Exception e) {
        }
        dismissPopup(popupMenu);
        super.onDestroy();
    }
    @Override
    public void onAdDismissed() {
    }


    /**
     * 如果传入的时间戳为0则使用存储的锁定时间，仍在锁定期内时开始倒计时
     */
    @Override
    public boolean isUnlockAllowed(long lockTime) {
        // Example: a stored time 12.5 s ago gives diff 12500, and (30000 - 12500) / 1000 truncates
        // to 17 seconds, so it returns false and counts down. An unset stored time of 0 gives a
        // large diff and allows unlocking.
        long expiredTime = lockTime == 0 ? LockService.getLongWithDefault("key_unlock_locking_time", 0L) : lockTime;
        long diff = System.currentTimeMillis() - expiredTime;
        if (diff < lockTimeoutMillis) {
            // A stored time in the future, for example after a clock change, is rewritten to now
            // and the full 30 seconds apply.
            if (diff < 0) {
                LockService.putLong("key_unlock_locking_time", System.currentTimeMillis());
                diff = 0;
            }
            remainingSeconds = (int) ((lockTimeoutMillis - diff) / 1000);
            if (null == countdownHandler) {
                countdownHandler = new CountdownHandler();
            } else {
                // Clears any running countdown so only one chain of ticks exists.
                countdownHandler.removeCallbacksAndMessages(null);
            }
            countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
            return false;
        } else {
            // Once the window has passed, any countdown stops, but input is not reset here.
            if (countdownHandler != null) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
            return true;
        }
    }

    /**
     * 展示广告
     */
    private void showOrRefreshAd(boolean isFirstRequest, boolean show) {
        Log.d("1111111", "showOrRefreshAd:");
        // Below Lollipop no ad is requested or shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        if (AdManager.getInstance().isExitAdEnabled()) {
            if (show)
                AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWAPPLOCK_SHOW);
            // Shows the banner with AdManager's current ad id if one is ready. Otherwise, on the
            // first request only, registers a weak callback so AdManager does not keep this
            // activity alive.
            boolean isAvailable = AdManager.getInstance().hasCurrentAdAvailable();
            Log.d("1111111", "lockBannerAdAvailable:" + isAvailable);

            if (isAvailable) {
                flAd.setVisibility(View.VISIBLE);
                noxBannerView.hideAdFlag(true);
                noxBannerView.show(AdManager.getInstance().getCurrentAdPid(), new OnBannerShowListener() {
                    @Override
                    public void onBannerImpression() {
                        Log.d("1111111", "onBannerImpression:");
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWAPPLOCKBANNERSUC);
                    }

                    @Override
                    public void onBannerError(int code, String msg) {
                        Log.d("1111111", "onBannerError:"+msg);
                    }

                    @Override
                    public void onBannerClick() {
                    }
                });
                AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWAPPLOCKBANNER);
            } else {
                if (isFirstRequest)
                    AdManager.getInstance().registerCurrentCallback(new WeakReference<AdListener>(this));
            }
        } else if (flAd != null && flAd.getVisibility() == View.VISIBLE) {
            flAd.setVisibility(View.INVISIBLE);
            noxBannerView.destroyAd();
            AdManager.getInstance().removeCurrentCallback();
        }
    }

    /**
     * Set when an ad becomes ready while the screen is not resumed, and consumed in onResume.
     */
    private boolean pendingAdRefresh = false;
    @Override
    public void onAdReady() {
        if (isAlive() && isResumed) {
            showOrRefreshAd(false, false);
        } else {
            pendingAdRefresh = true;
        }
    }

    /**
     * 解锁成功回调
     */
    @Override
    public void onUnlockSuccess() {
        // The bookkeeping is posted to the HandlerExecutor handler while finish runs at once, so
        // it can complete after the activity is gone.
        HandlerExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                LockUtils.setLastPackage(lockedPackage);
               long lockModel =  LockService.getLongWithDefault("key_setting_lock_model", 1L);

               // Lock models 2 and 3 clear needShowLock; when the model is unset it defaults to 1.
               if(lockModel == 2 || lockModel == 3){
                   LockUtils.needShowLock = false;

               }
               // Stores now as the package's unlock time.
               AppLockDataManager.getInstance().updateTimestamp(lockedPackage, System.currentTimeMillis());
            }

        });
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of the default back handling, which would finish
        // this activity.
        LockUtils.goToHome(this);
    }
}
