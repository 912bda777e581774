/*
 * Settings screen for the app lock: when to relock (at once, on screen off, or a third option),
 * number or pattern lock, the secret question, fingerprint unlock, gesture trail display and the
 * unlock-all switch. setupData reads fromPage and wires click listeners. Each onResume selects the
 * lock-type radio and calls refreshSettings, which rebuilds the controls from LockUtils and
 * PrefsManager. Clicks in onNoDoubleClick write their setting at once, except the lock-type
 * choice. That choice checks for a stored password on an executor and, when none exists, sends
 * MSG_SHOW_PERMISSION through handler so onMessage opens AppLockSettingActivity.
 */
package com.ralrilor.app.applock.module.applock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.common.utils.MessageHandler;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.applock.module.notification.widget.CommonSwitchButton;

public class AppLockModifyActivity extends BaseTitleActivity implements MessageHandler.MessageCallback {
    public static final int LOCK_MODE_PROMPTLY = 0;
    /**
     * Stored as key_setting_lock_model by onLockModeChanged and matched in refreshSettings to
     * select the screen-off radio.
     */
    public static final int LOCK_MODE_SCREEN_OFF = 2;
    public static final int LOCK_MODE_SCREEN_OFF_3 = 5;
    @BindView(R.id.tv_question_state)
    TextView tvQuestionState;

    @BindView(R.id.tv_modify_password)
    TextView tvModifyPassword;

    @BindView(R.id.rb_lock_promptly)
    RadioButton rbLockPromptly;

    @BindView(R.id.rg_setup)
    RadioGroup rgSetup;

    @BindView(R.id.rb_number_lock)
    RadioButton rbNumberLock;

    @BindView(R.id.rb_graphic_lock)
    RadioButton rbGraphicLock;

    @BindView(R.id.rg_modify_mode)
    RadioGroup rgModifyMode;

    @BindView(R.id.btn_finger)
    CommonSwitchButton btnFinger;

    @BindView(R.id.ll_finger)
    View llFinger;

    @BindView(R.id.switch_show_track)
    CommonSwitchButton switchShowTrack;

    @BindView(R.id.switch_show_unlock)
    CommonSwitchButton switchShowUnlock;

    @BindView(R.id.ll_unlock_type)
    LinearLayout mLLUnlockType;

    /**
     * Built anew in each refreshSettings with this activity as its callback; the lock-type worker
     * sends MSG_SHOW_PERMISSION through it.
     */
    private MessageHandler handler;
    private boolean fingerprintSupported;
    /**
     * Saved key_support_fingerprint value: 1 means on, 2 means turned off by the user, and 0 means
     * no fingers are enrolled or the value was never set.
     */
    private long fingerprintState;
    /**
     * Created on the first fingerprint tap made without enrolled fingers, and shown again on later
     * such taps.
     */
    private Dialog fingerprintDialog;
    private static final int MSG_SHOW_PERMISSION = 1;
    /**
     * Taken from the launching intent (0 by default) and passed on as "from" to
     * AppLockSettingActivity.
     */
    private int fromPage;
    private FingerprintHelper fingerprintHelper;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_applock_modify;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitle(getString(R.string.applock_modify));
        try {
            if (getIntent() != null) {
                fromPage = getIntent().getIntExtra("fromPage", 0);
            }
        } catch (Exception e) {

        }
        // The cases for these ids are handled in onNoDoubleClick.
        setClickListeners();
    }

    private void setClickListeners() {
        tvQuestionState.setOnClickListener(this);
        tvModifyPassword.setOnClickListener(this);
        rbLockPromptly.setOnClickListener(this);
        rbNumberLock.setOnClickListener(this);
        rbGraphicLock.setOnClickListener(this);
        btnFinger.setOnClickListener(this);
        switchShowTrack.setOnClickListener(this);
        switchShowUnlock.setOnClickListener(this);
    }

    /**
     * Runs on every resume and reads state fresh rather than keeping it, so changes made on other
     * screens are reflected.
     */
    private void refreshSettings() {
        handler = new MessageHandler(this);
        long lockModel = LockUtils.getLockModel();
        // read before the promptly branch may reset it
        boolean showUnlock = LockUtils.isUnlockModel();
        // Stored model 1 selects the prompt radio and forces the unlock-all option off and dimmed;
        // 2 selects screen off; any other value, such as the 3 written by onLockModeChanged,
        // selects the third radio.
        if (lockModel == 1L) {
            rgSetup.check(R.id.rb_lock_promptly);
            switchShowUnlock.setChecked(false);
            switchShowUnlock.setEnabled(false);
            mLLUnlockType.setAlpha(0.5f);
            LockUtils.setUnlockModel(false);
        } else if (lockModel == LOCK_MODE_SCREEN_OFF) {
            rgSetup.check(R.id.rb_lock_screenoff);
        } else {
            rgSetup.check(R.id.rb_lock_screenoff3);
        }
        switchShowUnlock.setChecked(showUnlock);
        // Attached after the programmatic selection above, so on first display that selection
        // neither stores a model nor resets the timers.
        rgSetup.setOnCheckedChangeListener((group, checkedId) -> {
            onLockModeChanged(group, checkedId);
        });
        setTitle(R.string.applock_modify);
        updateQuestionState();

        // Fingerprint needs API 23 or higher; below it, fingerprintHelper stays null,
        // hardwarePresent stays false and the row is hidden.
        boolean hardwarePresent = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = new FingerprintHelper(this);
            hardwarePresent = fingerprintHelper.isHardwarePresent();
            fingerprintSupported = fingerprintHelper.hasEnrolledFingers();


        }
        if (hardwarePresent) {
            // The switch is on unless the user turned it off (2), and only when fingers are
            // enrolled. Example: state 0 with fingers enrolled shows it on, tracks the auto-enable
            // and stores 1. With no fingers it shows off and stores 0, so enrolling later turns it
            // on again.
            fingerprintState = PrefsManager.getInstance().getLong("key_support_fingerprint", 0L);
            btnFinger.setChecked(fingerprintState != 2L && fingerprintSupported);
            if (fingerprintState == 0L && fingerprintSupported) {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_LOCK_FINGER_FUN_ON_MANUAL);
                PrefsManager.getInstance().putLong("key_support_fingerprint", 1L);
            } else if (!fingerprintSupported) {
                PrefsManager.getInstance().putLong("key_support_fingerprint", 0L);
            }

        } else {
            llFinger.setVisibility(View.GONE);
        }

        // Gesture trail display defaults to on when never set.
        boolean showTrack = PrefsManager.getInstance().getBoolean("key_show_gesture_track", true);
        switchShowTrack.setChecked(showTrack);
    }

    /**
     * Maps the chosen radio to the stored model: 1 for prompt, 2 for screen off and 3 for the
     * third option. Choosing prompt also turns off, disables and dims the unlock-all option, while
     * the other two enable it again.
     */
    private void onLockModeChanged(RadioGroup group, int checkedId) {
        int lockModel = 1;
        if (checkedId == R.id.rb_lock_promptly) {
            lockModel = 1;
            switchShowUnlock.setChecked(false);
            switchShowUnlock.setEnabled(false);
            mLLUnlockType.setAlpha(0.5f);
            LockUtils.setUnlockModel(false);
        } else if (checkedId == R.id.rb_lock_screenoff) {
            lockModel = LOCK_MODE_SCREEN_OFF;
            switchShowUnlock.setEnabled(true);
            mLLUnlockType.setAlpha(1.0f);
        } else {
            lockModel = 3;
            switchShowUnlock.setEnabled(true);
            mLLUnlockType.setAlpha(1.0f);
        }
        LockUtils.validTime = 0;
        LockUtils.lastLockTime = 0;
        PrefsManager.getInstance().putLong("key_setting_lock_model", lockModel);
        // The event name ends with the model, for example lock_delay_show2 for screen off.
        AnalyticsTracker.getInstance().track("lock_delay_show" + lockModel);
    }

    private void updateQuestionState() {
        if (LockUtils.hasSecretQuestion()) {
            tvQuestionState.setText(R.string.applock_setting_question);
        } else {
            tvQuestionState.setText(R.string.applock_setting_question);
        }
    }

    /**
     * Handles taps on the controls registered in setClickListeners and on the back button;
     * unmatched ids go to the base class.
     */
    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_modify_password:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_APPLOCK_SETTING_MODIFY_PSW);
                startSettingActivity(true);
                break;
            case R.id.rb_graphic_lock:
            case R.id.rb_number_lock:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SETTING_ACTIVITY_NUMBER_PWD_ON);
                // The chosen radio is shown at once, but the preference is written only later by
                // the worker. If no password of that type exists, key_lock_mode stays unchanged
                // and the setting page opens; onResume then selects the radio again from
                // LockUtils.isPatternMode.
                rgModifyMode.clearCheck();
                rgModifyMode.check(v.getId());
                // True for pattern and false for number; this is the value stored as
                // key_lock_mode.
                final boolean lockmodel = v.getId() == R.id.rb_graphic_lock;
                // The password lookup runs on the app executor, so the follow-up that opens a
                // screen is sent through handler instead of being done on the worker.
                AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if ((lockmodel && !LockUtils.hasPatternPassword())
                                || (!lockmodel && !LockUtils.hasNumberPassword())) {
                            handler.sendEmptyMessage(MSG_SHOW_PERMISSION);
                        } else {
                            PrefsManager.getInstance().putBoolean("key_lock_mode", lockmodel);
                            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SETTING_ACTIVITY_NUMBER_PWD_ON_SUCCESS);
                        }
                    }
                });


                break;

            case R.id.tv_question_state:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SETTING_ACTIVITY_MODIFY_PWD_PROTECTION);
                // Mode 11 when a question already exists, 10 when one must be created.
                if (LockUtils.hasSecretQuestion()) {
                    SecretQuestionActivity.start(AppLockModifyActivity.this, 11);
                } else {
                    SecretQuestionActivity.start(AppLockModifyActivity.this, 10);
                }
                break;

            case R.id.top_back:
                finish();
                break;
            case R.id.btn_finger:
                // Read before toggling, so this tracks attempts to turn fingerprint on.
                if (!btnFinger.isChecked()) {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SETTING_ACTIVITY_FINGERPRINT_PWD_ON);
                }
                // With enrolled fingers the switch flips and is stored as 1 (on) or 2 (off);
                // key_fingerprint_close limits the close event to being tracked once at most.
                if (fingerprintHelper != null && fingerprintHelper.hasEnrolledFingers()) {
                    btnFinger.setChecked(!btnFinger.isChecked());
                    PrefsManager.getInstance().putLong("key_support_fingerprint", btnFinger.isChecked() ? 1L : 2L);
                    if (!btnFinger.isChecked() && !PrefsManager.getInstance().getBoolean("key_fingerprint_close", false)) {
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_LOCK_FINGER_CLOSE);
                        PrefsManager.getInstance().putBoolean("key_fingerprint_close", true);
                    }
                    if (btnFinger.isChecked()) {
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SETTING_ACTIVITY_FINGERPRINT_PWD_ON_SUCCESS);
                    }
                } else {
                    // Without enrolled fingers, a dialog built once points the user to the system
                    // Settings screen. It is shown only while the activity is alive and the dialog
                    // is not already showing.
                    if (fingerprintDialog == null) {
                        fingerprintDialog = DialogUtils.showUsagePermissionDialog(this, getString(R.string.tip), 0,
                                getString(R.string.fingerprint_tip),
                                getString(R.string.setting),
                                getString(R.string.btn_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        fingerprintDialog.dismiss();
                                        Intent fingerprintIntent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(fingerprintIntent);
                                    }
                                }, null);
                    }
                    if (isAlive()) {
                        if (!fingerprintDialog.isShowing())
                            fingerprintDialog.show();
                    }
                }

                break;
            case R.id.switch_show_track:
                // Reads the switch before toggling: it stores the opposite of the current state,
                // then flips the switch to match. Example: a checked switch stores false and then
                // turns off.
                if (switchShowTrack.isChecked()) {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_LOCK_LOCUS_CLOSE);
                }
                AnalyticsTracker.getInstance().track(AnalyticsPostion.IA_LOCK_FINGER_TRAJECTORY);
                PrefsManager.getInstance().putBoolean("key_show_gesture_track", !switchShowTrack.isChecked());
                switchShowTrack.toggle();

                break;
            case R.id.switch_show_unlock:

                if (!switchShowUnlock.isChecked()) {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_UNLOCK_ALL_OPEN);
                }
                // Here the toggle happens first and LockUtils receives the new state.
                switchShowUnlock.toggle();
                LockUtils.setUnlockModel(switchShowUnlock.isChecked());

                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock-type radio is synced from LockUtils before the other settings are rebuilt.
        rgModifyMode.check(LockUtils.isPatternMode() ? R.id.rb_graphic_lock : R.id.rb_number_lock);
        refreshSettings();
    }

    /**
     * Opens the lock setting page.
     */
    private void startSettingActivity(boolean isModify) {
        // isModify is true when changing the password from tv_modify_password and false when the
        // chosen lock type has no password yet; fromPage is forwarded as "from".
        Intent intent = new Intent(this, AppLockSettingActivity.class);
        intent.putExtra("isFromModifyPage", true);
        intent.putExtra("isModify", isModify);
        intent.putExtra("from", fromPage);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the fingerprint dialog, if it was ever created, so it does not outlive the
        // activity.
        super.onDestroy();
        if (fingerprintDialog != null)
            fingerprintDialog.dismiss();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_PERMISSION:
                startSettingActivity(false);
                break;
        }
    }
}
