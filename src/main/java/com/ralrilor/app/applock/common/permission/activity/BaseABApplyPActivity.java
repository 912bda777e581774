/*
 * Opens a permission settings screen supplied by the subclass, then polls every second on a Timer
 * thread until isPermissionGranted turns true or about two minutes pass. On a grant it calls
 * onTick and starts the subclass's return intent marked isCloseSelf, which onNewIntent turns into
 * result RESULT_CLOSE_SELF and a finish. Any resume after the first also closes it. When no
 * settings screen can be started, it posts a FlagBuilder event and finishes at once.
 */
package com.ralrilor.app.applock.common.permission.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.common.state.FlagBuilder;
import com.ralrilor.app.commonlib.permission.config.rom.PermissionChecker;
import com.ralrilor.app.commonlib.permission.config.rom.SettingsIntentHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 接管权限开启界面
 * 子类配置getPermissionIntent：授权动作页面  isPermissionGranted： 判断权限是否开启   getReturnIntent：异步开启权限后结果回调页面
 */
public abstract class BaseABApplyPActivity extends Activity {

    /**
     * With a 1000 ms period and the test tickCount > maxTicks, polling closes on the 121st run,
     * about 120 seconds after the first run at time zero.
     */
    private int maxTicks = 120;
    private long tickPeriod = 1000;
    private Timer pollTimer;
    private TimerTask pollTask;
    private int tickCount;
    /**
     * Consumes the resume that follows onCreate, so only a later resume, such as coming back from
     * settings, closes the screen.
     */
    private boolean firstResume = true;
    public static final int RESULT_CLOSE_SELF = 101;
    protected Handler handler = new Handler();
    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags are applied before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        this.context = this;
        try {
            // getPermissionIntent is called twice, once for the null test and once to start; the
            // return skips the event and close below.
            if (isAlive() && getPermissionIntent() != null) {
                startActivity(getPermissionIntent());
                startPolling();
                return;
            }
        } catch (Exception e) {
            // 发生异常，检测是否具有兜底跳转，有则使用
            try {
                // A failed start tries the fallback intent only on devices PermissionChecker
                // reports; a failure there is ignored.
                if (PermissionChecker.isRestrictedDevice()) {
                    Intent fallbackIntent = SettingsIntentHelper.getFallBackIntentForPermission(this);
                    if (fallbackIntent != null) {
                        startActivity(fallbackIntent);
                        startPolling();
                        return;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Reached when nothing was started: a null intent, a dying activity, or a failed start
        // with no fallback.
        EventBus.getDefault().post(new FlagBuilder().setEnabled(true));
        closeActivity();
    }

    private void startPolling() {
        pollTimer = new Timer();
        tickCount = 0;
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so a subclass's check must work off the main thread.
                if (isPermissionGranted()) {
                    // Cancelling the timer from its own task stops later runs, while this run
                    // still finishes.
                    stopPolling();
                    onTick();
                    if (!isAlive()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 权限授予后，主动发起ABActivity Stack置顶
                                Intent intent = getReturnIntent();
                                if (intent != null) {
                                    // This extra is what onNewIntent looks for; if the start
                                    // fails, the screen closes instead.
                                    intent.putExtra("isCloseSelf", true);
                                    startActivity(intent);
                                }


                            } catch (Exception e) {
                                closeActivity();
                            }
                        }
                    });
                }
                tickCount++;
                if (tickCount > maxTicks) {
                    closeActivity();
                }
            }
        };
        pollTimer.schedule(pollTask, 0, tickPeriod);
    }

    private void stopPolling() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            closeActivity();
        }
        firstResume = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 回调至本Activity，自销毁
        if (intent != null && intent.hasExtra("isCloseSelf") && intent.getBooleanExtra("isCloseSelf", false)) {
            setResult(RESULT_CLOSE_SELF);
            closeActivity();
        }
    }

    private void closeActivity() {
        // Stops polling first so no tick acts after finish.
        stopPolling();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // handler is null afterwards, so nothing may be posted to it after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopPolling();

        super.onDestroy();
    }

    protected abstract Intent getPermissionIntent();

    protected abstract boolean isPermissionGranted();

    protected abstract Intent getReturnIntent();

    /**
     * Hook run on the Timer thread once the grant is seen, before the return intent is started;
     * empty by default.
     */
    protected void onTick() {
    }

    private boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }
}
