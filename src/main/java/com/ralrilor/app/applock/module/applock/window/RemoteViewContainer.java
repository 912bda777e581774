/*
 * Builds the full-screen lock overlay: one unlock panel (fingerprint, pattern or number) in
 * fl_container, a more button for switching method or starting password recovery, and a banner ad
 * slot. showWindow reads stored settings and sets packageName before switchWindow hands it to the
 * new panel. It then calls isLockTimedOut(0) so a saved lockout carries on. isLockTimedOut and
 * LockTimerHandler share remainingSeconds and drive activeWindow each second, so a panel swapped
 * in mid-lockout keeps the countdown. The ad shows on attach; otherwise this container registers
 * as a weakly held AdListener and onAdReady retries, and detaching destroys the ad.
 */
package com.ralrilor.app.applock.module.applock.window;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.common.ads.listener.AdListener;
import com.ralrilor.app.applock.common.ads.AdManager;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.SecretQuestionActivity;
import com.ralrilor.app.applock.module.applock.widget.LockOption;
import com.ralrilor.app.applock.module.applock.widget.OptionsPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemoteViewContainer extends FrameLayout implements View.OnClickListener, AdListener {
    /**
     * Banner sizes in pixels, fixed once per process from dp. Where 300 dp is 900 px and 250 dp is
     * 750 px, the width is 900, bannerHeightByRatio is 900 / 1.91 truncated to 471, and
     * bannerHeightDefault is 750.
     */
    private static final int bannerHeightByRatio;

    private static final int bannerHeightDefault;

    private static final int bannerWidth;

    static {
        // 1.91:1 is the banner image aspect ratio
        bannerHeightByRatio = (int) (DensityUtils.dpToPx(300.0F) / 1.91);
        bannerHeightDefault = DensityUtils.dpToPx(250.0F);
        bannerWidth = DensityUtils.dpToPx(300.0F);
    }

    /**
     * A lockout after too many attempts lasts 30 seconds, so a countdown shows at most 30.
     */
    private final long lockTimeoutMillis = 30000;

    /**
     * The what code of the countdown tick message; pending ticks are removed with
     * removeCallbacksAndMessages before a new countdown starts.
     */
    private final int messageWhatCountdown = 101;

    private final View contentView;
    private FrameLayout windowContainer;

    ImageView moreButton;
    FrameLayout adContainer;
    NoxBannerView bannerAdView;
    private FrameLayout.LayoutParams bannerLayoutParams;

    private OptionsPopup optionsPopup;

    /**
     * switchWindow sets both to the same new panel; the countdown handler talks to activeWindow.
     */
    private BaseRemoteWindow activeWindow;
    private BaseRemoteWindow currentWindow;

    private LockTimerHandler timerHandler;
    /**
     * Seconds left in the lockout; isLockTimedOut writes it, and LockTimerHandler counts it down
     * and clamps it to 30.
     */
    private int remainingSeconds = 0;

    /**
     * The first three are read in showWindow, and fingerprintMode records whether the current
     * panel is the fingerprint one; showOptionsMenu builds its entries from these.
     */
    private boolean fingerprintAvailable;
    private boolean hasForgotOption;
    private boolean patternLockMode;
    private boolean fingerprintMode;

    private boolean debugFlag = false;

    private String packageName;

    public RemoteViewContainer(@NonNull Context context) {
        super(context);
        // Inflated without a parent, so match-parent layout params are set by hand before the view
        // is added to this frame.
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_pattrenunlock_layout_new, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initViews();

        addView(contentView);
        setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void initViews() {
        windowContainer = contentView.findViewById(R.id.fl_container);
        moreButton = contentView.findViewById(R.id.top_right);
        adContainer = contentView.findViewById(R.id.fl_ad);
        bannerAdView = contentView.findViewById(R.id.nox_banner_view);

        moreButton.setOnClickListener(this);

        Log.d("1111111", "initView:" + debugFlag);

        // The banner width is always 300 dp. The height is the 1.91:1 ratio height when
        // AdManager's isSmallScreen() returns true, and 250 dp otherwise.
        bannerLayoutParams = (LayoutParams) bannerAdView.getLayoutParams();
        bannerLayoutParams.width = bannerWidth;

        boolean isTallScreen = AdManager.getInstance().isSmallScreen();
        Log.d("11111111", "screenHeight:" + isTallScreen);

        if(isTallScreen){
            bannerLayoutParams.height = bannerHeightByRatio;
        }else {
            bannerLayoutParams.height = bannerHeightDefault;
        }
    }

    public void showWindow(Context context, String packageName) {
        fingerprintAvailable = isFingerprintAvailable();
        hasForgotOption = LockService.hasSecretQuestion();
        patternLockMode = LockService.getBooleanWithDefault("key_lock_mode", true);
        this.packageName = packageName;
        // The more button is made visible only when its menu would have an entry; it is not hidden
        // here otherwise.
        if (fingerprintAvailable || hasForgotOption) {
            moreButton.setImageResource(R.drawable.icon_right_more);
            moreButton.setVisibility(VISIBLE);
        }
        // Fingerprint wins when usable; otherwise the stored key_lock_mode picks pattern (the
        // default, true) or number.
        if (fingerprintAvailable) {
            switchWindow(context, 0);
        } else if (patternLockMode) {
            switchWindow(context, 1);
        } else {
            switchWindow(context, 2);
        }

        // Passing 0 makes isLockTimedOut read the saved lock start. A start saved 12 s ago resumes
        // an 18-second countdown, while an unset value of 0 lies far past 30 s and returns true
        // with no countdown.
        isLockTimedOut(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("1111111", "onAttachedToWindow:" + debugFlag);
        // A fresh attach may register for a later ad and counts a show event.
        refreshBannerAd(true, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("1111111", "onDetachedFromWindow:" + debugFlag);

        if (bannerAdView != null) {
            // Destroying the banner and dropping the AdManager callback keeps onAdReady from
            // reaching a detached container.
            bannerAdView.destroyAd();
            AdManager.getInstance().removeCurrentCallback();
        }
    }

    // 0 = fingerprint, 1 = pattern, 2 = number
    public void switchWindow(Context context, int windowType) {
        switch (windowType) {
            case 0:
                fingerprintMode = true;
                currentWindow = new FLRemoteWindow(context);
                break;
            case 1:
                fingerprintMode = false;
                currentWindow = new PLRemoteWindow(context);
                break;
            case 2:
                fingerprintMode = false;
                currentWindow = new NLRemoteWindow(context);
                break;
        }
        activeWindow = currentWindow;
        // Clearing first keeps exactly one panel in the container; the new panel gets the
        // packageName captured by showWindow.
        windowContainer.removeAllViews();
        windowContainer.addView(currentWindow);
        currentWindow.setTargetPackage(packageName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                showOptionsMenu();
                break;
        }
    }

    public boolean isFingerprintAvailable() {
        try {
            // A stored key_support_fingerprint of 2 turns fingerprint off regardless of hardware.
            // Otherwise it needs API 23 or later, detected hardware and at least one enrolled
            // fingerprint, and any exception counts as unavailable.
            if (LockService.getLongWithDefault("key_support_fingerprint", 0L) == 2) {
                return false;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }

            Context context = AppContextHolder.getContext();
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);

            if (fingerprintManager != null) {
                return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
            }
        } catch (Exception e) {

        }

        return false;
    }

    // Returns true once the lockout has passed; otherwise starts the countdown.
    public boolean isLockTimedOut(long unlockTimeMillis) {
        // A zero argument means read the stored start, as showWindow does; the panels pass the
        // current time instead.
        if (unlockTimeMillis == 0) {
            unlockTimeMillis = LockService.getLongWithDefault("key_unlock_locking_time", 0L);
        }
        long now = System.currentTimeMillis();
        long timeout = now - unlockTimeMillis;
        if (timeout < lockTimeoutMillis) {
            // A negative elapsed time, as after the clock moves back, restarts the lockout at now
            // and counts the full 30 s.
            if (timeout < 0) {
                LockService.putLong("key_unlock_locking_time", now);
                timeout = 0;
            }

            // Integer division truncates: for example, 12,500 ms elapsed gives (30,000 - 12,500) /
            // 1000 = 17 seconds.
            remainingSeconds = (int) ((lockTimeoutMillis - timeout) / 1000L);
            // The handler is made once, on the calling thread; a previous countdown's pending tick
            // is removed so only one chain of ticks runs.
            if (timerHandler == null) {
                timerHandler = new LockTimerHandler();
            } else {
                timerHandler.removeCallbacksAndMessages(null);
            }
            timerHandler.sendEmptyMessage(messageWhatCountdown);
            return false;
        } else {
            // Once 30 s have passed, any running countdown is stopped; the panel itself is not
            // reset here.
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
            }
            return true;
        }
    }

    @Override
    public void onAdReady() {
        Log.d("1111111", "onAdReady:" + isAttachedToWindow());
        // Only an attached container refreshes; both flags are false, so it neither re-registers
        // nor counts another show event.
        if (isAttachedToWindow())
            refreshBannerAd(false, false);
    }

    @Override
    public void onAdDismissed() {
    }

    private class LockTimerHandler extends Handler {
        LockTimerHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Post-decrement shows the current value before lowering it. Starting from 30, the
            // panel shows 30, 29, ..., 1 one second apart, and the tick after 1 calls resetInput
            // and posts no further message.
            if (msg.what == messageWhatCountdown) {
                if (remainingSeconds > 30) {
                    remainingSeconds = 30;
                }
                if (remainingSeconds > 0) {
                    activeWindow.onLockDisabled(remainingSeconds--);
                    sendEmptyMessageDelayed(messageWhatCountdown, 1000);
                } else {
                    activeWindow.resetInput();
                }
            }
        }
    }

    private void showOptionsMenu() {
        List<LockOption> items = new ArrayList<>();
        if (fingerprintAvailable) {
            LockOption item;
            // The first entry offers a switch. From a pattern or number panel it offers
            // fingerprint (type 0); from the fingerprint panel it offers the stored mode, pattern
            // (1) or number (2).
            if (!fingerprintMode) {
                item = new LockOption();
                item.setTitle(getResources().getString(R.string.fingerprint));
                item.setType(0);
            } else if (patternLockMode) {
                item = new LockOption();
                item.setTitle(getResources().getString(R.string.psw_pattern));
                item.setType(1);
            } else {
                item = new LockOption();
                item.setTitle(getResources().getString(R.string.psw_number));
                item.setType(2);
            }
            items.add(item);
        }

        // The recovery entry is always type 3, with a title matching the stored mode.
        if (hasForgotOption) {
            LockOption item;
            if (patternLockMode) {
                item = new LockOption();
                item.setTitle(getResources().getString(R.string.forget_patternlocker));
                item.setType(3);
            } else {
                item = new LockOption();
                item.setTitle(getResources().getString(R.string.forget_psw));
                item.setType(3);
            }
            items.add(item);
        }

        optionsPopup = new OptionsPopup(getContext(), items);

        optionsPopup.setOnMenuItemClickListener(new OptionsPopup.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, LockOption item) {
                int id = item.getType();
                // Types 0 to 2 equal switchWindow's codes and go straight to it. Type 3 opens
                // SecretQuestionActivity in a new task with the package name when known, then
                // hides the overlay.
                if (id == 3) {
                    Intent intent = new Intent(getContext(), SecretQuestionActivity.class);
                    intent.putExtra("from", SecretQuestionActivity.FROM_FORGET_PASSWORD);
                    intent.putExtra("app_out", true);
                    if (!TextUtils.isEmpty(packageName)) {
                        intent.putExtra("packageName", packageName);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    LockWindowManager.getInstance().hideWindow();
                } else {
                    switchWindow(getContext(), id);
                }
                dismissPopup(optionsPopup);
            }
        });

        // Showing is posted to the button's message queue, and any exception from showAsDropDown
        // is swallowed; the popup is anchored at the button's top-end and shifted 12 dp left.
        if (!optionsPopup.isShowing() && moreButton != null) {
            moreButton.post(new Runnable() {
                @Override
                public void run() {
                    if (optionsPopup != null) {
                        try {
                            optionsPopup.showAsDropDown(moreButton, -DensityUtils.dpToPx(12.0F), 0, Gravity.TOP | Gravity.END);
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    }

    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * needUpdate lets an unavailable ad register this container for onAdReady; needTrackEvens
     * counts the show event.
     */
    private void refreshBannerAd(boolean needUpdate, boolean needTrackEvens) {

        Log.d("1111111", "showOrRefreshAd:");

        if (AdManager.getInstance().isExitAdEnabled()) {
            if (needTrackEvens)
                AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWAPPLOCK_SHOW);
            boolean available = AdManager.getInstance().hasCurrentAdAvailable();

            Log.d("1111111", "lockBannerAdAvailable:" + available);
            if (available) {
                adContainer.setVisibility(VISIBLE);
                bannerAdView.hideAdFlag(true);
                bannerAdView.show(AdManager.getInstance().getCurrentAdPid(), new OnBannerShowListener() {
                    @Override
                    public void onBannerImpression() {
                        Log.d("1111111", "onBannerImpression:");
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWAPPLOCKBANNERSUC);
                    }

                    @Override
                    public void onBannerError(int code, String msg) {
                        Log.d("1111111", "onBannerError:" + msg);
                    }

                    @Override
                    public void onBannerClick() {

                    }
                });
                AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWAPPLOCKBANNER);
            } else if (needUpdate) {
                // Held through a WeakReference, so the ad manager's callback does not by itself
                // keep this container alive.
                AdManager.getInstance().registerCurrentCallback(new WeakReference<AdListener>(this));
            }
        } else {
            // With ads off, a visible slot is made INVISIBLE, which keeps its space, and the
            // banner and callback are released.
            if (adContainer != null && adContainer.getVisibility() == VISIBLE) {
                adContainer.setVisibility(INVISIBLE);
                bannerAdView.destroyAd();
                AdManager.getInstance().removeCurrentCallback();
            }
        }
    }
}
