/*
 * Shows a security score from 0 to 3, one point each for the notification-intercept switch,
 * realtime protection and the battery-optimisation exemption. onResume rebuilds the score from
 * preferences and battery state, then redraws it through setSafetyLevel. The click handlers open a
 * permission guide, a system settings screen or a mask activity for each item that is not yet on.
 * Their success paths increment securityLevel and redraw directly. setSafetyLevel animates the
 * progress bar from the previous target held in progressValue to the new one. onDestroy cancels
 * the pulsing background and the last progress animator.
 */
package com.ralrilor.app.applock.module.commonfun.ui;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.optimization.TransparentMaskActivity;
import com.ralrilor.app.applock.common.optimization.BatteryOptimization;
import com.ralrilor.app.applock.common.permission.config.PermissionConfigFactory;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.notification.CleanNotificationGuideActivity;
import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;
import com.ralrilor.app.permissionlib.guide.util.PermissionUtils;

import java.util.List;

public class SecurityLevelActivity extends BaseTitleActivity {
    @BindView(R.id.safety_level)
    ImageView mSafetyLevel;
    @BindView(R.id.safety_level_bg)
    ImageView mSafetyBg;
    @BindView(R.id.level_progress)
    ProgressBar mLevelProgress;
    @BindView(R.id.protect_no_open)
    TextView mProtectNoOpen;
    @BindView(R.id.notifi_no_open)
    TextView mNotifiNoOpen;
    @BindView(R.id.protect_open)
    ImageView mProtectOpen;
    @BindView(R.id.notifi_open)
    ImageView mNotifiOpen;
    @BindView(R.id.ll_battery_protect)
    LinearLayout ll_battery_protect;
    @BindView(R.id.battery_no_open)
    TextView mBatteryNoOpen;
    @BindView(R.id.battery_open)
    ImageView mBatteryOpen;

    /**
     * Current score. It starts from the intent extra, is recomputed in onResume, and is
     * incremented by each success handler before being passed to setSafetyLevel.
     */
    private int securityLevel;
    private boolean isRealtimeProtectOn;
    private AnimationSet bgAnimationSet;
    private ValueAnimator progressAnimator;
    /**
     * Target of the most recent setSafetyLevel call, used as the start of the next animation. It
     * begins at 0, so the first draw animates up from an empty bar.
     */
    private int progressValue = 0;

    /**
     * Cached in onResume from the stored notification switch; the notification click reads it to
     * decide whether to open the guide.
     */
    private boolean isNotificationOn;
    /**
     * Created on the first permission request and reused afterwards, with its guide list rebuilt
     * each time.
     */
    private PermissionGuideHelper permissionGuideHelper;
    private boolean hasBatteryItem = false;
    /**
     * Result codes for the system battery-optimisation request and for the mask activity, matched
     * in onActivityResult.
     */
    public static final int REQUEST_CODE_BATTERY = 101;
    public static final int REQUEST_CODE_BATTERY_MASK = 102;

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.security_level_title));
        // Falls back to 2 when the caller passes no "LEVEL" extra; onResume recomputes
        // securityLevel from stored state and redraws.
        securityLevel = getIntent().getIntExtra("LEVEL", 2);
        setSafetyLevel(securityLevel);
        startBgAnimation();
        mProtectNoOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without background-start permission a guide dialog is shown instead. The switch
                // is then turned on only when the guide reports confirmation in
                // requestRealtimePermission.
                if (!PermissionUtils.hasBgStartActivityPermission(AppContextHolder.getContext())) {
                    showPermissionGuide();
                } else {
                    // Written asynchronously; the next onResume reads this key and counts the
                    // point again when rebuilding the score.
                    PrefsManager.getInstance().putBooleanAsync("key_realtime_protect", true);
                    mProtectNoOpen.setVisibility(View.GONE);
                    mProtectOpen.setVisibility(View.VISIBLE);
                    // For example, a score of 1 becomes 2, so the bar animates from 30 to 50 and
                    // the normal icons are shown.
                    securityLevel++;
                    setSafetyLevel(securityLevel);
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_OPEN_RT_IN_SL);
                }
            }
        });
        mNotifiNoOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True when the notification listener service is enabled. It is passed to the
                // guide, and it also decides whether the extra success event is tracked.
                boolean on = PermissionHelper.isNotificationListenerEnabled(SecurityLevelActivity.this);
                // Show the guide unless the listener is enabled and the switch is already on
                if (!on || !isNotificationOn) {
                    CleanNotificationGuideActivity.launch(SecurityLevelActivity.this, on);
                }
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_OPEN_NOTI_IN_SL);
                if (on) {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SAFE_ACTIVITY_NOTICE_INTERCEPT_SUCCESS);
                }
            }
        });
        // The battery row appears only on API 23 and above, and only when BatteryOptimization
        // supplies a non-empty list. Only the first entry's request code is consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<BatteryOptimization> batteryList = BatteryOptimization.getIntents();
            if (batteryList != null && batteryList.size() > 0) {
                hasBatteryItem = true;
                ll_battery_protect.setVisibility(View.VISIBLE);
                int requestCode = batteryList.get(0).getRequestCode();
                // For code 98 the state comes from the system check; for code 107 it comes from
                // the flag that the battery dialog stores. Any other code leaves both indicators
                // as the layout defines them.
                if (requestCode == 98) {
                    if (BatteryOptimization.isIgnoringBatteryOptimizations(this)) {
                        mBatteryNoOpen.setVisibility(View.GONE);
                        mBatteryOpen.setVisibility(View.VISIBLE);
                    } else {
                        mBatteryOpen.setVisibility(View.INVISIBLE);
                        mBatteryNoOpen.setVisibility(View.VISIBLE);
                    }
                } else if (requestCode == 107) {
                    if (PrefsManager.getInstance().getBoolean("key_has_setting_battery_permission", false)) {
                        mBatteryNoOpen.setVisibility(View.GONE);
                        mBatteryOpen.setVisibility(View.VISIBLE);
                    } else {
                        mBatteryOpen.setVisibility(View.INVISIBLE);
                        mBatteryNoOpen.setVisibility(View.VISIBLE);
                    }
                }
                // The listener captures requestCode, so the route chosen here stays fixed for this
                // screen instance.
                mBatteryNoOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SAFE_ACTIVITY_BATTERY_WHITELIST);
                        // Code 98 opens the system exemption request for this package, and its
                        // result arrives as REQUEST_CODE_BATTERY. Every other code opens the mask
                        // activity, whose return triggers the confirmation dialog.
                        if (requestCode == 98) {
                            try {
                                Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + AppContextHolder.getContext().getPackageName()));
                                // If the settings screen cannot be started, the exception is
                                // swallowed and the item stays unopened.
                                startActivityForResult(intent, REQUEST_CODE_BATTERY);
                            } catch (Exception e) {
                            }
                        } else {
                            Intent intent = new Intent(SecurityLevelActivity.this, TransparentMaskActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_BATTERY_MASK);
                        }
                    }
                });
            } else {
                ll_battery_protect.setVisibility(View.GONE);
            }
        } else {
            ll_battery_protect.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a score to icons and a bar target: 0 gives danger and 15, 1 gives danger and 30, 2
     * gives normal and 50, 3 gives safety and 100. Any other value changes nothing. progressValue
     * is updated as soon as the animation starts, so a call made mid-animation begins from the new
     * target rather than the bar's visible position.
     */
    private void setSafetyLevel(int level) {
        Log.d("11111111", "setLevelProgress currtent:" + progressValue + ",level:" + level);
        switch (level) {
            case 0:
                mSafetyLevel.setImageResource(R.drawable.common_security_level_danger);
                mSafetyBg.setImageResource(R.drawable.common_security_level_danger_bg);
                animateProgress(mLevelProgress, progressValue, 15);
                progressValue = 15;
                break;
            case 1:
                mSafetyLevel.setImageResource(R.drawable.common_security_level_danger);
                mSafetyBg.setImageResource(R.drawable.common_security_level_danger_bg);
                animateProgress(mLevelProgress, progressValue, 30);
                progressValue = 30;
                break;
            case 2:
                mSafetyLevel.setImageResource(R.drawable.common_security_level_normal);
                mSafetyBg.setImageResource(R.drawable.common_security_level_normal_bg);
                animateProgress(mLevelProgress, progressValue, 50);
                progressValue = 50;
                break;
            case 3:
                mSafetyLevel.setImageResource(R.drawable.common_security_level_safety);
                mSafetyBg.setImageResource(R.drawable.common_security_level_safety_bg);
                animateProgress(mLevelProgress, progressValue, 100);
                progressValue = 100;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are reread on every resume, so changes made in the guide screens are picked
        // up on return.
        isNotificationOn = PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on", false);
        isRealtimeProtectOn = PrefsManager.getInstance().getBoolean("key_realtime_protect", false);
        // Counts enabled protections; three increments at most keep it within 0 to 3.
        int level = 0;
        if (isNotificationOn) {
            level++;
            mNotifiNoOpen.setVisibility(View.GONE);
            mNotifiOpen.setVisibility(View.VISIBLE);
        } else {
            mNotifiNoOpen.setVisibility(View.VISIBLE);
            mNotifiOpen.setVisibility(View.GONE);
        }
        if (isRealtimeProtectOn) {
            level++;
            mProtectNoOpen.setVisibility(View.GONE);
            mProtectOpen.setVisibility(View.VISIBLE);
        } else {
            mProtectNoOpen.setVisibility(View.VISIBLE);
            mProtectOpen.setVisibility(View.GONE);
        }
        // Starts true, so the battery point is granted below API 23, when the list is null or
        // empty, or when the first code is neither 98 nor 107. For example, notification off and
        // realtime on under API 23 gives level 2: normal icons and a bar at 50.
        boolean hasBattery = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<BatteryOptimization> batteryList = BatteryOptimization.getIntents();
            if (batteryList != null && batteryList.size() > 0) {
                int requestCode = batteryList.get(0).getRequestCode();
                if (requestCode == 98) {
                    hasBattery = BatteryOptimization.isIgnoringBatteryOptimizations(this);
                } else if (requestCode == 107) {
                    hasBattery = PrefsManager.getInstance().getBoolean("key_has_setting_battery_permission", false);
                }
            }
        }
        if (hasBattery) {
            level++;
        }
        // level is always 0 to 3 here, so every case copies it into securityLevel.
        switch (level) {
            case 0:
                securityLevel = 0;
                break;
            case 1:
                securityLevel = 1;
                break;
            case 2:
                securityLevel = 2;
                break;
            case 3:
                securityLevel = 3;
                break;
        }
        // Animates from the previous target. Resuming without any change animates from a value to
        // itself, so the bar stays still.
        setSafetyLevel(securityLevel);
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_security_level;
    }

    /**
     * Pulses the background ring by scaling it to 1.6 times around its centre while fading it to
     * 30% opacity.
     */
    private void startBgAnimation() {
        if (mSafetyBg != null) {
            bgAnimationSet = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.3f);
            scale.setDuration(1000);
            scale.setRepeatCount(ValueAnimator.INFINITE);
            alpha.setRepeatCount(ValueAnimator.INFINITE);
            // The set's 1000 ms duration is pushed to both children. Their infinite repeat counts
            // make the one-second pulse loop until onDestroy cancels it.
            bgAnimationSet.setDuration(1000);
            bgAnimationSet.addAnimation(scale);
            bgAnimationSet.addAnimation(alpha);
            mSafetyBg.startAnimation(bgAnimationSet);
        }
    }

    /**
     * Each call builds a fresh 800 ms integer animator from currtent to level and writes every
     * frame into the bar. The field keeps the newest animator so that onDestroy can cancel it.
     */
    private void animateProgress(ProgressBar progressBar, int currtent, int level) {
        progressAnimator = ValueAnimator.ofInt(currtent, level);
        progressAnimator.setDuration(800);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Animations are stopped before super.onDestroy so that no frame updates views after the
        // activity is torn down.
        if (bgAnimationSet != null) {
            bgAnimationSet.cancel();
            bgAnimationSet = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts. Android delivers the result before onResume, and onResume then
        // recomputes the score from the system check.
        if (requestCode == REQUEST_CODE_BATTERY) {
            if (resultCode == RESULT_OK) {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SAFE_ACTIVITY_BATTERY_WHITELIST_SUCCESS);
                securityLevel++;
                mBatteryNoOpen.setVisibility(View.GONE);
                mBatteryOpen.setVisibility(View.VISIBLE);
                setSafetyLevel(securityLevel);
            }
        }
        // Back from the mask activity: ask whether the app was taken off battery optimisation
        if (requestCode == REQUEST_CODE_BATTERY_MASK) {
            // The dialog is shown whatever result code the mask activity returns, because only the
            // user can say whether the exemption was granted.
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SAFE_ACTIVITY_BATTERY_WHITELIST_DIALOG);
            showBatteryDialog();
        }
    }

    /**
     * Asks the user to confirm the battery exemption. It reuses a generic two-button layout with
     * battery texts, and confirming stores the flag that code 107 reads.
     */
    private void showBatteryDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog).create();
        View contentView = View.inflate(this, R.layout.dialog_pgfile_delete, null);
        dialog.setView(contentView);
        // Back presses and outside touches are ignored, so the dialog closes only through one of
        // its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.securty_battery_dialog_title));
        TextView tvDesc = (TextView) contentView.findViewById(R.id.tv_desc);
        tvDesc.setText(getResources().getString(R.string.securty_battery_dialog_desc));
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvCancel.setText(getResources().getString(R.string.securty_battery_dialog_cancel));
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
        tvDelete.setText(getResources().getString(R.string.securty_battery_dialog_ok));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    // Stored asynchronously; later calls to onResume and setupData treat this flag
                    // as the granted state for code 107.
                    PrefsManager.getInstance().putBooleanAsync("key_has_setting_battery_permission", true);
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SAFE_ACTIVITY_BATTERY_WHITELIST_DIALOG_SUCCESS);
                    securityLevel++;
                    mBatteryNoOpen.setVisibility(View.GONE);
                    mBatteryOpen.setVisibility(View.VISIBLE);
                    setSafetyLevel(securityLevel);
                }
            }
        });
        try {
            // The dialog is shown only while isAlive() reports true and it is not already showing.
            // Any exception from showing it or sizing its window is swallowed.
            if (dialog != null && !dialog.isShowing() && isAlive()) {
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // A fully transparent window background lets the layout's own shape show through.
                window.setBackgroundDrawable(new ColorDrawable(0));
                params.gravity = Gravity.CENTER;
                // Width is 81% of the screen width, truncated; for example, 1080 px becomes 874
                // px. It is applied after show(), once the window exists.
                params.width = (int) (com.ralrilor.app.applock.common.utils.DensityUtils.getScreenWidth((Context) SecurityLevelActivity.this) * 0.81f);
                window.setAttributes(params);
            }
        } catch (Exception e) {
        }
    }

    private void showPermissionGuide() {
        // Uses the default description unless PermissionUtils returns a non-empty description,
        // which is then formatted into the alternative string.
        String detail = getString(com.ralrilor.app.applock.R.string.permission_guide_bgstartact_desc_def);
        if (!TextUtils.isEmpty(PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext()))) {
            detail = getString(com.ralrilor.app.applock.R.string.permission_guide_bgstartact_desc, PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext()));
        }
        // Only the confirm button has an action, which starts the permission flow; cancel passes
        // null.
        DialogUtils.showUsagePermissionDialog(SecurityLevelActivity.this, getString(com.ralrilor.app.applock.R.string.apply_permission), 0,
                detail, getString(R.string.open_ass), getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRealtimePermission(v);
                    }

                }, null);
    }

    private void requestRealtimePermission(View view) {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_BG_START);
        } else {
            // A reused helper gets a freshly built background-start guide list, so each attempt
            // starts from a new configuration.
            permissionGuideHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_BG_START));
        }
        permissionGuideHelper.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int permission, boolean granted) {

            }

            @Override
            public void onRequestFinished(boolean confirm) {
                // A confirmed guide applies the same effect as the direct path in the realtime
                // click: the flag is stored, the indicators are swapped, the score goes up by one
                // and the event is tracked.
                if (confirm) {
                    // Skips the update when the bound view is gone, for example when the guide
                    // finishes after the views are released.
                    if (mProtectNoOpen != null) {
                        PrefsManager.getInstance().putBooleanAsync("key_realtime_protect", true);
                        mProtectNoOpen.setVisibility(View.GONE);
                        mProtectOpen.setVisibility(View.VISIBLE);
                        securityLevel++;
                        setSafetyLevel(securityLevel);
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_OPEN_RT_IN_SL);
                    }
                }
            }
        });
    }
}
