/*
 * Reacts to a broadcast at most once per 40 minutes, and only when a lock password is set. It
 * reads battery level and temperature on a background executor and refreshes the ongoing status
 * notification through NoticeHelper when either value has moved enough, then picks at most one
 * phone-clean alert through PhoneCleanNotifier. When the last memory acceleration is at least 10
 * minutes old and no index-4 clean item is under 10 minutes old, it requests memory info and
 * leaves the alert choice to onMemoryInfo. The fields temperature, batteryLevel and the two alert
 * flags carry state between the worker, that callback and notifyPhoneClean, which tries
 * temperature, battery and then cache size.
 */
package com.ralrilor.app.applock.module.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.bean.NoxMemoryInfo;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.EmailUtils;
import com.ralrilor.app.applock.dao.CleanPhoneItemDao;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.memory.listener.MemoryInfoCallback;
import com.ralrilor.app.applock.module.memory.util.MemoryMonitor;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanPhoneItem;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.applock.module.phoneclean.helper.CacheCleaner;
import com.ralrilor.app.applock.module.phoneclean.helper.StorageStats;
import com.ralrilor.app.applock.module.phoneclean.other.PhoneCleanNotifier;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.List;
import java.util.Objects;

public class BatteryReceiver extends BroadcastReceiver implements MemoryInfoCallback {
    // static: a receiver from the manifest is a new object for each broadcast
    private static long lastCheckTime = 0L;
    /**
     * True when the worker has asked MemoryMonitor for memory info; the inline alert chain is then
     * skipped so that onMemoryInfo makes the choice.
     */
    private boolean accelerateNeeded;
    private int temperature = 0;
    private int batteryLevel = 0;
    /**
     * 40 × 60 × 1000 = 2,400,000 ms between processed broadcasts.
     */
    private final long checkIntervalMillis = 40 * 60 * 1000;
    /**
     * Written on each processed broadcast: the limit is 44 below Android O and 36 from O on, the
     * same limits NoticeHelper.isOverheated uses.
     */
    public static boolean overheated = false;
    /**
     * Set when the low-storage alert is shown; notifyPhoneClean and the memory check in
     * onMemoryInfo both require it to be false.
     */
    private boolean lowMemoryAlerted;
    /**
     * Set only by the memory alert in onMemoryInfo; notifyPhoneClean requires it to be false.
     */
    private boolean highCpuAlerted;

    @Override
    public void onReceive(Context context, Intent intent) {
        // lastCheckTime starts at 0, so the first broadcast passes. It is stamped inside the
        // worker rather than here, so a broadcast arriving before the queued worker runs is not
        // held back.
        if (System.currentTimeMillis() - lastCheckTime < checkIntervalMillis) {
            return;
        }

        if (!LockUtils.hasLockPassword()) {
            return;
        }
        // Everything below runs on the shared executor; the Runnable captures context and intent.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                lastCheckTime = System.currentTimeMillis();
                accelerateNeeded = false;
                try {
                    List<CleanPhoneItem> cleanPhoneItems = DaoManager.getInstance().getCleanPhoneItemDao().queryBuilder()
                            .where(CleanPhoneItemDao.Properties.Index.eq(4))
                            .list();

                    // False for a null or empty list or a null first item; otherwise true when
                    // that item's time is under 600,000 ms old.
                    boolean isStorageNeedClean = (cleanPhoneItems != null && !cleanPhoneItems.isEmpty()
                            && cleanPhoneItems.get(0) != null
                            && System.currentTimeMillis() - cleanPhoneItems.get(0).getTime() < 1000 * 60 * 10);

                    // With no stored time the default 0 makes the difference huge, so the first
                    // run always requests memory info unless a recent clean item exists.
                    if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("key_memory_accelerate_time", 0L) >= 1000 * 60 * 10
                            && !isStorageNeedClean) {
                        accelerateNeeded = true;
                        MemoryMonitor.getInstance().loadMemoryInfo(true, BatteryReceiver.this);
                    } else {
                        accelerateNeeded = false;
                    }
                } catch (Exception e) {

                }
                try {
                    // A null intent ends the worker only after any memory request above has
                    // already been made.
                    if (intent == null) return;
                    else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                        // If the intent has no extras, requireNonNull throws, and the catch below
                        // silently skips the rest of the run. Below Android O, BatteryHelper's
                        // reading is tried first and the intent's "temperature" extra is used only
                        // when that reading is not positive.
                        batteryLevel = Objects.requireNonNull(intent.getExtras()).getInt("level");
                        temperature = 0;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            temperature = BatteryHelper.getInstance().getTemperature();
                        }
                        if (temperature <= 0) {
                            temperature = intent.getIntExtra("temperature", 0);
                        }
                    } else {
                        // For other actions on Lollipop and later, the capacity property gives a
                        // percent directly. Older versions read the sticky battery intent and
                        // compute level × 100 / scale, e.g. 45 × 100 / 100 = 45.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                            batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                        } else {
                            ContextWrapper contextWrapper = new ContextWrapper(AppContext.get());
                            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            // Passing a null receiver returns the current sticky battery intent
                            // without registering anything.
                            Intent batteryStatus = contextWrapper.registerReceiver(null, ifilter);
                            batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        }
                        // From Android O on, this branch leaves temperature at this object's
                        // earlier value, which is 0 on a fresh instance.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            temperature = BatteryHelper.getInstance().getTemperature();
                        }
                    }
                    // \u6e95\u5c42\u5224\u65ad\u5982\u679c\u6e29\u5ea6\u5927\u4e8e100\uff0c\u8bf4\u660e\u6570\u636e\u5df2\u7ecf\u81ea\u52a8\u53d6\u6574\uff0c\u6b64\u65f6\u9700\u8981\u757910
                    if (temperature > 0) {
                        // Divides until the value is at most 100. The battery intent's temperature
                        // extra is in tenths of a degree, so 345 becomes 34; 1050 becomes 105 and
                        // then 10. Zero or negative values are left alone.
                        while (temperature > 100) {
                            temperature = temperature / 10;
                        }
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        overheated = temperature > 44;
                    } else {
                        overheated = temperature > 36;
                    }

                    if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("key_cool_cpu_time") < 1000 * 60 * 10) {
                        // Show a fixed temperature for 10 minutes after the CPU was cooled
                        temperature = 33;
                    }

                    //\u5141\u8bb8\u8bef\u5dee
                    final boolean batteryChanged = Math.abs(batteryLevel - NoticeHelper.getBatteryLevel()) >= 5L;
                    final boolean temperatureChanged = Math.abs(temperature - NoticeHelper.getTemperature()) >= 2L;
                    // Refreshes only on a change of 5+ battery points or 2+ degrees against
                    // NoticeHelper's stored values. For example, level 42 against 45 with 34°
                    // against 33° does nothing. Before anything is stored, NoticeHelper's getters
                    // return a random 30–34.
                    if ((batteryChanged || temperatureChanged) && NoticeHelper.isNoticeEnabled()) {
                        // Both values are stored before refreshing because buildNotification reads
                        // them back.
                        NoticeHelper.setTemperature(temperature);
                        NoticeHelper.setBatteryLevel(batteryLevel);
                        NoticeHelper.refreshNotice();
                    }

                    // Both flags are cleared on every run before the alert chain.
                    lowMemoryAlerted = false;
                    highCpuAlerted = false;

                    // When memory info was requested, this chain is left to onMemoryInfo.
                    if (!accelerateNeeded) {
                        //\u624b\u673a\u5b58\u50a8\u7a7a\u95f4\u5c0f\u4e8e100 M
                        StorageStats stats = new StorageStats(AppContext.get());
                        stats.measure();
                        // Free space is total minus data-used bytes, in whole MiB; 52,428,800
                        // bytes gives 50, which is at most 100 and so triggers the storage alert.
                        long mfreeSpace = (stats.totalBytes - stats.dataUsedBytes) / (1024 * 1024);
                        if (mfreeSpace <= 100 && PhoneCleanNotifier.isStorageNoticeEnabled()) {
                            lowMemoryAlerted = true;
                            // Each return ends the run with one alert, so the lower checks are
                            // skipped.
                            PhoneCleanNotifier.showNotice(context, NoticeHelper.TYPE_CODE_1221684, mfreeSpace + "");
                            return;
                        }

                        // With no positive percent stored, this is a random 64–70, which can reach
                        // 70 and trigger the memory alert.
                        long memoryPercent = NoticeHelper.getMemoryPercent();
                        if (memoryPercent >= 70 && PhoneCleanNotifier.isMemoryNoticeEnabled()) {
                            //\u8d85\u8fc770%\u8868\u793a\u88ab\u5360\u7528\u7684\u5185\u5b58\u8d85\u8fc7\u4e8670%
                            PhoneCleanNotifier.showNotice(AppContext.get(), NoticeHelper.TYPE_ACCELERATE, memoryPercent + "");
                            return;
                        }
                        notifyPhoneClean(context);
                    }

                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Callback for the request made in onReceive. The fraction is scaled by 100 and truncated, so
     * 0.734 becomes 73; it is stored and the notice refreshed only when notices are enabled. The
     * method then runs the same storage, memory and notifyPhoneClean chain as the inline path, but
     * using the reported percent.
     */
    @Override
    public void onMemoryInfo(NoxMemoryInfo info) {
        if (NoticeHelper.isNoticeEnabled()) {
            NoticeHelper.setMemoryPercent((int) (info.percent * 100));
            NoticeHelper.refreshNotice();

            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The acceleration time is stamped only while notices are enabled; when they
                    // are disabled, the next run requests memory info again.
                    PrefsManager.getInstance().putLong("key_memory_accelerate_time", System.currentTimeMillis());
                }
            });

        }

        //\u624b\u673a\u5b58\u50a8\u7a7a\u95f4\u5c0f\u4e8e100 M
        StorageStats stats = new StorageStats(AppContext.get());
        stats.measure();
        long mfreeSpace = (stats.totalBytes - stats.dataUsedBytes) / (1024 * 1024);

        if (mfreeSpace <= 100 && PhoneCleanNotifier.isStorageNoticeEnabled()) {
            lowMemoryAlerted = true;
            PhoneCleanNotifier.showNotice(AppContext.get(), NoticeHelper.TYPE_CODE_1221684, mfreeSpace + "");
            return;
        }

        // 0.72 × 100 = 72, which is at least 70 and triggers the alert.
        if (PhoneCleanNotifier.isMemoryNoticeEnabled() && !lowMemoryAlerted && (int) (info.percent * 100) >= 70) {
            //\u8d85\u8fc770%\u8868\u793a\u88ab\u5360\u7528\u7684\u5185\u5b58\u8d85\u8fc7\u4e8670%
            highCpuAlerted = true;
            PhoneCleanNotifier.showNotice(AppContext.get(), NoticeHelper.TYPE_ACCELERATE, (int) (info.percent * 100) + "");
            return;
        }

        notifyPhoneClean(AppContext.get());
    }

    /**
     * The last alert stage. Temperature of 50 or more shows a CPU notice, and a battery level of
     * 1–50 shows a battery notice. Otherwise the cache is scanned on the executor: 100 MiB
     * (104,857,600 bytes) or more shows a clean notice with the formatted size; anything less, or
     * a disabled cache notice, cancels the current notice.
     */
    private void notifyPhoneClean(Context context) {
        // Temperature has been reduced to at most 100 and is fixed at 33 for 10 minutes after
        // cooling, so this alert needs a reading of 50–100 outside that window.
        if (temperature >= 50 && PhoneCleanNotifier.isCpuNoticeEnabled() && !highCpuAlerted && !lowMemoryAlerted) {
            PhoneCleanNotifier.showNotice(context, NoticeHelper.TYPE_CPU, temperature + "");
            return;
        }

        // A level of 0 was not read yet: the memory info can come back before the battery is read.
        if (batteryLevel > 0 && batteryLevel <= 50 && PhoneCleanNotifier.isBatteryNoticeEnabled() && !highCpuAlerted && !lowMemoryAlerted) {
            PhoneCleanNotifier.showNotice(context, NoticeHelper.TYPE_BATTERY, batteryLevel + "");
            return;
        }

        // The scan runs off the caller's thread; both flags are read when the task runs, not when
        // it was queued.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long cacheSize = new CacheCleaner(context).scanCacheSize();
                    if (cacheSize >= 100 * 1024 * 1024 && PhoneCleanNotifier.isCacheNoticeEnabled() && !highCpuAlerted && !lowMemoryAlerted) {
                        //\u8d85\u8fc7100M\u573878
                        PhoneCleanNotifier.showNotice(context, NoticeHelper.TYPE_CLEAN, EmailUtils.formatFileSize(cacheSize));
                    } else {
                        // Clears any earlier phone-clean notice when no alert applies.
                        PhoneCleanNotifier.cancelNotice();
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
