/*
 * Runs a timed CPU-cooling screen. It reads a temperature, decides whether cooling is needed,
 * plays a scan animation with a percentage counter, then opens a result screen and closes itself.
 * A background read picks the source, the CPU sensor below API 26 and otherwise the battery
 * broadcast, and posts MSG_CHECK_BATTERY. Each later step is a message handled in onMessage, often
 * sent with a delay. The cooling path runs COOL_DONE, DELAY_CHECK, SHOW_COOLING and FINISH; the
 * normal path runs SHOW_NORMAL and FINISH. cpuTemp, useBatteryTemp and needsCooling are shared
 * between the worker thread, the receiver and the message steps.
 */
package com.ralrilor.app.applock.module.coolingcpu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.utils.MessageHandler;
import com.ralrilor.app.applock.common.utils.TemperatureUtils;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.module.notice.NoticeHelper;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.applock.module.phoneclean.helper.RunningMemoryCleaner;
import com.ralrilor.app.applock.module.phoneclean.other.PhoneCleanNotifier;
import com.ralrilor.app.applock.module.result.HandleSucBuilder;

public class CoolingCPUActivity extends BaseTitleActivity implements MessageHandler.MessageCallback {

    private static final int MSG_COOL_DONE = 0x00;
    private static final int MSG_DELAY_CHECK = 0x01;
    private static final int MSG_SHOW_NORMAL = 0x02;
    private static final int MSG_SHOW_COOLING = 0x03;
    private static final int MSG_CHECK_BATTERY = 0x04;
    private static final int MSG_PROGRESS = 0x05;
    private static final int MSG_FINISH = 0x06;

    @BindView(R.id.lav_scan)
    LottieAnimationView lavScan;

    @BindView(R.id.lav_cooling)
    LottieAnimationView lavCooling;

    @BindView(R.id.tv_des)
    TextView tvDes;

    @BindView(R.id.tv_percent)
    TextView tvPercent;

    @BindView(R.id.tv_temperature)
    TextView tvTemperature;

    @BindView(R.id.tv_temperature_des)
    TextView tvTemperatureDes;

    @BindView(R.id.ll_scan_cpu)
    View viewFlipper;

    @BindView(R.id.root_view)
    FrameLayout rootView;

    @BindView(R.id.ll_need_snow)
    View llNeedSnow;

    /**
     * Temperature in whole degrees once read. It is set by the worker thread below API 26, or by
     * batteryReceiver.
     */
    private int cpuTemp;
    /**
     * True when the battery temperature stands in for the CPU reading. It also picks the 36 or 44
     * degree threshold.
     */
    private boolean useBatteryTemp;
    /**
     * Tracks registration so that onDestroy unregisters only a receiver that was actually
     * registered.
     */
    private boolean receiverRegistered = false;

    private MessageHandler safeHandler;

    /**
     * Static copy of useBatteryTemp, readable from other classes once the background read has run.
     */
    public static boolean sCpuTempUnknown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooling);
        ButterKnife.bind(this);
        addTitleBar();
    }

    private void addTitleBar() {
        DensityUtils.setLooping(lavScan, true);
        // The intent extras only give starting values. The background read replaces useBatteryTemp
        // in every case, and replaces cpuTemp before it is compared.
        cpuTemp = getIntent().getIntExtra("cpu_temp", 0);
        useBatteryTemp = getIntent().getBooleanExtra("isBattery", false);
        safeHandler = new MessageHandler(this);

        setTitle(getString(R.string.commonfun_item_cpu));
        tvDes.setText(getString(R.string.checking_cpu_state));
        llNeedSnow.setVisibility(View.GONE);
        DensityUtils.setAnimation(lavScan, "cpu_scan.json");
        // The sensor read runs off the main thread, and its result reaches the UI only through the
        // MSG_CHECK_BATTERY message.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // below API 26 the CPU temperature is read directly; -1 or newer APIs fall back to the battery temperature
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    cpuTemp = BatteryHelper.getInstance().readCpuTemperature();
                    useBatteryTemp = cpuTemp == -1;
                } else {
                    useBatteryTemp = true;
                }
                sCpuTempUnknown = useBatteryTemp;
                safeHandler.sendEmptyMessage(MSG_CHECK_BATTERY);
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // Cooling path, reached 3000 ms after MSG_PROGRESS. It swaps the scan view for the
            // snow view and shows the measured temperature.
            case MSG_COOL_DONE:
                initViews();
                llNeedSnow.setVisibility(View.VISIBLE);
                viewFlipper.setVisibility(View.GONE);
                // The scan view is hidden and also detached from the root layout, so it is no
                // longer part of the layout afterwards.
                rootView.removeView(viewFlipper);
                tvTemperature.setText(String.format(getString(R.string.cpu_temperature_s), "CPU", TemperatureUtils.formatTemperature(cpuTemp)));
                tvTemperatureDes.setText(getString(R.string.soon_to_cool_down));
                sendDelayedMessage(MSG_DELAY_CHECK, 1500);
                break;
            // This step only adds the second delay. The total gap from MSG_COOL_DONE to
            // MSG_SHOW_COOLING is 1500 + 4000 = 5500 ms.
            case MSG_DELAY_CHECK:
                sendDelayedMessage(MSG_SHOW_COOLING, 4000);
                break;
            // Normal path: the result text is set to the normal string, and the result screen
            // follows 500 ms later.
            case MSG_SHOW_NORMAL:
                initViews();
                resultStatusRes = R.string.normal;
                sendDelayedMessage(MSG_FINISH, 500);
                break;
            case MSG_SHOW_COOLING:
                llNeedSnow.setVisibility(View.GONE);
                // Stores the time of this cooling under key_cool_cpu_time, written asynchronously.
                PrefsManager.getInstance().putLongAsync("key_cool_cpu_time", System.currentTimeMillis());
                resultStatusRes = R.string.cooling_cpu;
                sendDelayedMessage(MSG_FINISH, 0);
                break;
            case MSG_CHECK_BATTERY:
                // With the battery source, the decision waits for the first ACTION_BATTERY_CHANGED
                // delivery in batteryReceiver. With the CPU source, it is made at once against 44
                // degrees: 44 needs cooling and 43 does not.
                if(useBatteryTemp) {
                    receiverRegistered = true;
                    registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                } else {
                    needsCooling = cpuTemp >= 44.0F;
                    safeHandler.sendEmptyMessage(MSG_PROGRESS);
                }
                // The scan animation starts on both paths, before the receiver has delivered any
                // reading.
                startScanAnim();
                break;
            case MSG_PROGRESS:
                // The next stage is scheduled 3000 ms out, which matches the counter below: 100
                // ticks of 30 ms each.
                if(needsCooling) {
                    sendDelayedMessage(MSG_COOL_DONE, 3000);
                    runCoolingClean();
                } else {
                    sendDelayedMessage(MSG_SHOW_NORMAL, 3000);
                }
                // A one-element array lets the anonymous runnable change the count. Each run adds
                // 1, shows the value and reposts itself. At 100 the repost it just queued is
                // removed and the scan animation is paused, so the text stops at 100%.
                final int[] index = {0};
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        index[0]++;
                        tvPercent.setText(index[0]+"%");
                        handler.postDelayed(this, 30);
                        if(index[0]>=100) {
                            handler.removeCallbacks(this);
                            initViews();
                        }
                    }
                });
                break;
            // Marks the CPU feature as used, then opens the result screen; showResult also
            // finishes this activity.
            case MSG_FINISH:
                PrefsManager.getInstance().putBooleanAsync("key_flag_used_fun_cpu", true);
                showResult();
                break;
        }
    }

    /**
     * String resource for the cooling result text. showResult reads it only when needsCooling is
     * true.
     */
    private int resultStatusRes;
    /**
     * Decision shared by both temperature sources. It stays false until a reading has been
     * compared.
     */
    boolean needsCooling = false;

    private void showResult() {
        // Both branches build the same result screen. They differ only in the analytics event, the
        // title text and the description.
        if(needsCooling) {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CPU_COOL_CLEAN_SUCCESS);
            String centerTwoTitle = getString(resultStatusRes);
            HandleSucBuilder.with(this)
                    .setTopTitle(getString(R.string.commonfun_item_cpu))
                    .setType(6)
                    .setCenterTitle(centerTwoTitle)
                    .setCenterDesc(getString(R.string.cool_cpu_method))
                    .setIconRes(R.drawable.icon_handle_suc_small_temperature)
                    .setTopDesc(centerTwoTitle)
                    .setFlag(false)
                    .start();
        } else {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CPU_COOL_NO_NEED_CLEAN);

            // Shows the threshold of the source in use, 36 for battery or 44 for CPU, not the
            // measured cpuTemp.
            String centerTwoTitle = getString(R.string.cup_state_normal, TemperatureUtils.formatTemperature(useBatteryTemp ? 36 : 44));
            HandleSucBuilder.with(this)
                    .setTopTitle(getString(R.string.commonfun_item_cpu))
                    .setType(6)
                    .setCenterTitle(centerTwoTitle)
                    .setCenterDesc(getString(R.string.no_need_cool))
                    .setIconRes(R.drawable.icon_handle_suc_small_temperature)
                    .setTopDesc(centerTwoTitle)
                    .setFlag(false)
                    .start();
        }
        // Closes this activity right after starting the result screen.
        finish();
    }

    private void sendDelayedMessage(int messageCode, long delay) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one for
        // each step.
        Message message = Message.obtain();
        message.what = messageCode;
        safeHandler.sendMessageDelayed(message, delay);
    }

    private void runCoolingClean() {
        // Runs on AsyncTask's shared executor. scanMemory runs before forceStopChecked, and a
        // CPU-type notification is posted only when notifications are enabled.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                RunningMemoryCleaner.getInstance().scanMemory();
                RunningMemoryCleaner.getInstance().forceStopChecked();
                if (PhoneCleanNotifier.isNotificationEnabled()) {
                    PhoneCleanNotifier.showNotification(NoticeHelper.TYPE_CPU);
                }
            }
        });
    }

    private void startScanAnim() {
        if (lavScan != null) {
            lavScan.playAnimation();
        }
    }

    /**
     * Can be called from any thread, because the pause is posted to the UI thread. It is called
     * when the counter reaches 100%, and again at MSG_COOL_DONE or MSG_SHOW_NORMAL.
     */
    public void initViews() {
        runOnUiThread(() -> stopScanAnim());
    }


    /**
     * Pauses rather than cancels, so the animation holds its current frame; cancelling happens in
     * onDestroy.
     */
    private void stopScanAnim() {
        if (lavScan != null) {
            lavScan.pauseAnimation();
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                return;
            }

            // Only the first matching broadcast counts. Later battery updates would otherwise post
            // MSG_PROGRESS again, starting a second counter and a second schedule.
            if (batteryReceived) {
                return;
            }
            batteryReceived = true;

            cpuTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // scale raw readings (e.g. tenths of a degree) down to whole degrees
            if(cpuTemp > 0) {
                // Example: 312 becomes 31, and 3120 becomes 312 and then 31. A reading of 100
                // stays as it is, because the loop needs more than 100. Zero or negative readings
                // skip scaling and fall below 36.
                while (cpuTemp>100) {
                    cpuTemp = cpuTemp/10;
                }
            }
            // The battery threshold is 36 degrees, lower than the 44 used for a CPU reading.
            needsCooling = cpuTemp >= 36.0F;
            safeHandler.sendEmptyMessage(MSG_PROGRESS);
        }
    };

    /**
     * Set once in batteryReceiver and never reset, so each activity reacts to only one battery
     * reading.
     */
    private boolean batteryReceived = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Animations are cancelled and pending step messages are removed, so that no later stage
        // runs against a destroyed activity.
        if (lavScan != null) {
            lavScan.cancelAnimation();
        }
        if (lavCooling != null) {
            lavCooling.cancelAnimation();
        }
        safeHandler.removeMessages(MSG_COOL_DONE);
        safeHandler.removeMessages(MSG_DELAY_CHECK);
        safeHandler.removeMessages(MSG_SHOW_NORMAL);
        safeHandler.removeMessages(MSG_SHOW_COOLING);

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which is why the flag is checked.
        if(receiverRegistered) {
            unregisterReceiver(batteryReceiver);
        }
    }

}
