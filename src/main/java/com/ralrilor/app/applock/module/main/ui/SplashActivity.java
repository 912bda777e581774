/*
 * Launch screen that chooses where the app opens. onCreate leaves at once if the activity was only
 * brought to the front; otherwise it binds views, starts background housekeeping and asks for
 * storage permission. The grant callback either shows a first-run agreement panel or, after a
 * short delay, checks on an IO thread whether a lock password exists and opens the main screen or
 * the lock setup screen. On first run only the enter button moves on, recording that the agreement
 * was seen. Taps on the button and on both agreement links are debounced, and the pending password
 * check is disposed in onDestroy.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.permission.PermissionCallback;
import com.ralrilor.app.applock.common.permission.PermissionRequester;
import com.ralrilor.app.applock.module.applock.AppLockFirstActivity;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.applock.module.phoneclean.whitelist.CleanWhitelist;
import com.ralrilor.app.applock.module.result.HandleCardFactory;
import com.ralrilor.app.applock.module.webview.WebViewActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;

public class SplashActivity extends Activity implements View.OnClickListener {


    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_enter)
    TextView tvEnter;
    @BindView(R.id.ll_first)
    LinearLayout llFirst;

    /**
     * Holds the password-check subscription so onDestroy can cancel it.
     */
    private Disposable subscription;
    private PermissionRequester permissionHelper;
    private long lastClickTime = 0;
    private int lastClickId = 0;
    /**
     * Debounce window shared by the enter button and the two agreement links.
     */
    private final int clickDelayMillis = 800;
    /**
     * Set only when the first-run panel is shown; handleEnterClick does nothing until then.
     */
    private boolean agreementShown = false;
    private long lastSpanClickTime = 0;
    /**
     * Makes the enter button act at most once, even if debounced taps still slip through.
     */
    private boolean enterHandled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_Launch2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        // Returning to an existing task ends the splash without repeating startup;
        // permissionHelper stays null on this path.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        ButterKnife.bind(this);
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SPLASH_CREATE);
        tvEnter.setOnClickListener(this);
        // Housekeeping runs on the executor in parallel with the permission flow, and its steps
        // run in the order listed.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CleanWhitelist.loadWhitelist();
                migrateInitSwitch();
                VirusEngine.isLoaded=false;
                HandleCardFactory.resetUsedFlags();
                SummaryNotifier.refresh();
                NotificationConfig.deleteExpiredNotifications();
            }
        });
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(this);
        }
        // Asks for storage (answered at once when already granted); all navigation happens in the
        // callbacks.
        {
            permissionHelper.requestWithCallback(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onGranted(String permission, int requestCode) {
                    // The flag defaults to true, so a fresh install takes the first-run branch
                    // until the enter button clears it.
                    if (!PrefsManager.getInstance().getBoolean("key_first_in_app", true)) {
                        llFirst.setVisibility(View.GONE);
                        // Returning users see no panel; the password check starts 400 ms later.
                        tvEnter.postDelayed(() -> subscribeStatus(), 400);
                    } else {
                        // No navigation happens on this branch; the user must tap enter, which
                        // requires agreementShown.
                        AppContextHolder.firstLaunch = true;
                        agreementShown = true;
                        llFirst.setVisibility(View.VISIBLE);
                        tvAgreement.setText(buildAgreementText());
                        // LinkMovementMethod is needed for the ClickableSpans to receive taps; the
                        // transparent highlight hides the pressed-link background.
                        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                        tvAgreement.setHighlightColor(Color.TRANSPARENT);
                    }

                }

                private void subscribeStatus() {
                    // The lock check runs on an IO thread and its result is delivered on the main
                    // thread; the isDisposed check avoids emitting after onDestroy cancelled it.
                    subscription = Single.create(new SingleOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                            boolean gesturePwd = LockUtils.hasLockPassword();
                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(gesturePwd);
                            }
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((Consumer<Boolean>) status -> onStatusLoaded(status));
                }

                // Finishes in both branches so the splash does not stay in the back stack.
                private void onStatusLoaded(Boolean status) throws Exception {
                    if (status) {
                        AppContextHolder.firstLaunch = false;
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        AppContextHolder.firstLaunch = true;
                        AppLockFirstActivity.launch(SplashActivity.this, true);
                    }
                    finish();
                }

                @Override
                public void onDenied(String permission, int requestCode) {
                    // Denying storage closes the splash with no navigation.
                    finish();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper routes the result to the callback given in onCreate; it is null when onCreate
        // returned early.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 迁移通知开关设置，把原先总开关的状态转移到新的单独的开关上
     */
    private void migrateInitSwitch() {
        // Runs once: the init key defaults to true and is set to false afterwards. The not-disturb
        // switch is turned on only when the old clean-notification switch was on. Writes are
        // asynchronous.
        if (PrefsManager.getInstance().getBoolean("key_init_switch", true)) {
            if (PrefsManager.getInstance().getBoolean("key_clean_noti_switch_on", false)) {
                PrefsManager.getInstance().putBooleanAsync("key_notdisturb_switcch_on", true);
            }
            PrefsManager.getInstance().putBooleanAsync("key_init_switch", false);
        }
    }

    /**
     * Finds the first two '[' and the first two ']' in the agreement string and marks the text
     * between each pair. For "Read [A] and [B]", lefts is {5,13} and rights is {7,15}. Underline
     * and click spans then cover 6..7 and 14..15, the inner text only, while the colour spans
     * cover 5..8 and 13..16, brackets included.
     */
    private SpannableString buildAgreementText() {
        String text = getString(R.string.splash_agreement_desc);
        SpannableString spannable = new SpannableString(text);
        int[] lefts = new int[2];
        int[] rights = new int[2];
        int l = 0, r = 0;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length && (l < 2 || r < 2); i++) {
            char c = chars[i];
            if (c == '[') {
                if (l <= 1) {
                    lefts[l] = i;
                    l++;
                }
            } else if (c == ']') {
                if (r <= 1) {
                    rights[r] = i;
                    r++;
                }
            }
        }
        spannable.setSpan(new UnderlineSpan(), lefts[0] + 1, rights[0], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), lefts[1] + 1, rights[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first bracketed text opens the privacy page in WebViewActivity. Both links share
        // lastSpanClickTime, so a tap within 800 ms of a tap on either link is ignored and also
        // restarts the window.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastSpanClickTime > clickDelayMillis) {
                    lastSpanClickTime = currentTime;
                } else {
                    lastSpanClickTime = currentTime;
                    return;
                }
                WebViewActivity.start(SplashActivity.this, "https://www.vendor.example/privacy_policy.html", getString(R.string.privacy));
            }

        }, lefts[0] + 1, rights[0], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second bracketed text opens the user agreement page in WebViewActivity, under the
        // same shared debounce.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastSpanClickTime > clickDelayMillis) {
                    lastSpanClickTime = currentTime;
                } else {
                    lastSpanClickTime = currentTime;
                    return;
                }
                WebViewActivity.start(SplashActivity.this, "https://useragreement.vendor.example/2019/09/user-agreement.html", getString(R.string.user_agreement));
            }

        }, lefts[1] + 1, rights[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FFE887)), lefts[0], rights[0] + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FFE887)), lefts[1], rights[1] + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * A repeat tap on the same view within 800 ms is dropped and still restarts the window. Taps
     * at 0, 500 and 1200 ms are handled, dropped, and dropped (1200 − 500 = 700).
     */
    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (lastClickId == view.getId() && currentTime - lastClickTime <= clickDelayMillis) {
            lastClickId = view.getId();
            lastClickTime = currentTime;
            return;
        }
        lastClickId = view.getId();
        lastClickTime = currentTime;
        handleEnterClick(view);
    }

    /**
     * Every accepted tap is tracked, but the launch happens only after the first-run panel was
     * shown. Clearing key_first_in_app sends later launches through the password check instead.
     */
    protected void handleEnterClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_enter) {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SPLASH_ACTIVITY_START_USE);
            if (agreementShown && !enterHandled) {
                enterHandled = true;
                PrefsManager.getInstance().putBooleanAsync("key_first_in_app", false);
                AppLockFirstActivity.launch(this, true);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending password check from starting an activity after this one is
        // destroyed.
        if (subscription != null) {
            subscription.dispose();
        }
        super.onDestroy();
    }

}
