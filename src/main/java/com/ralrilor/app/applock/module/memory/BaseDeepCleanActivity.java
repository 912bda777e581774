/*
 * Base activity that runs a memory clean through a bound remote service. startCleaning fills an
 * IMemoryInfo for one app or for all checked items. It then either has the subclass bind the
 * service or, if already connected, registers the window callback and starts the clean. The
 * service answers through that callback: onShow records results and, for a full clean, rebuilds
 * the deep-clean list on a background thread before the handler force-stops apps, while onHide and
 * onClose end the activity. A connection arriving while paused is held and started in onResume;
 * finish, onDestroy and disconnects dismiss the window, unbind or stop AppCleanService.
 */
package com.ralrilor.app.applock.module.memory;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.ralrilor.app.applock.aidl.MemoryCleanService;
import com.ralrilor.app.applock.aidl.MemoryWindowCallBack;
import com.ralrilor.app.applock.bean.IMemoryInfo;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.state.ForceDeepCleanEvent;
import com.ralrilor.app.applock.common.utils.MessageHandler;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.module.notice.NoticeHelper;
import com.ralrilor.app.applock.module.phoneclean.SettingHelperActivity;
import com.ralrilor.app.applock.module.phoneclean.helper.RunningMemoryCleaner;
import com.ralrilor.app.applock.module.phoneclean.other.PhoneCleanNotifier;
import com.ralrilor.app.applock.module.phoneclean.service.AppCleanService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDeepCleanActivity extends BaseTitleActivity implements MessageHandler.MessageCallback {

    /**
     * Set on a background thread in onShow: totalItemCount minus the rebuilt deep-clean list size,
     * or 0 when skipDeepClean is set.
     */
    protected int cleanedCount;
    /**
     * Used as checkNum for a full clean and as the base for cleanedCount.
     */
    protected int totalItemCount;
    protected long totalMemorySize = 0L;
    protected MessageHandler handler = new MessageHandler(this);
    protected MemoryCleanService memoryService;
    protected IMemoryInfo memoryInfo;
    /**
     * Must be set before startCleaning(true), which reads its size and packageName.
     */
    protected MemoryBean singleItem = null;
    protected boolean skipDeepClean = false;
    protected boolean isPaused = false;
    /**
     * True only between onServiceConnected and onServiceDisconnected; guards every call on
     * memoryService outside the callbacks.
     */
    private boolean isServiceBound = false;
    /**
     * Set when the service connects while paused, so that onResume starts the clean instead.
     */
    private boolean pendingStart = false;

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceBound = true;
            MemoryCleanService cleanService = MemoryCleanService.Stub.asInterface(service);
            // Nothing starts while paused; the stored service starts the clean on resume.
            memoryService = cleanService;
            if (isPaused) {
                pendingStart = true;
                return;
            }

            try {
                // The callback is registered before startClean so that the window's show, hide and
                // close events reach this activity.
                memoryService.registerCallback(cleanCallback);
                memoryService.startClean(memoryInfo, RunningMemoryCleaner.getInstance().getCleanableBeans());
            } catch (RemoteException e) {
                // ignore
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
            memoryService = null;
            // A lost single clean only unbinds, but a lost full clean forces the stop flow and
            // ends the activity.
            if (memoryInfo.isSingle) {
                try {
                    unbindService(serviceConnection);
                } catch (Exception e) {
                    // ignore
                }
            } else {
                forceStopAndFinish();
            }
        }
    };

    // 清理窗口回调
    private MemoryWindowCallBack cleanCallback = new MemoryWindowCallBack.Stub() {
        @Override
        public void onShow() throws RemoteException {
            if (memoryService == null) return;
            // A single clean records and force-stops just that package and then returns, skipping
            // the full-clean bookkeeping below.
            if (memoryService.isSingleClean()) {
                if (singleItem != null) {
                    RunningMemoryCleaner.getInstance().recordSingleClean(singleItem);
                    memoryService.updateCleanItem(singleItem.packageName, singleItem.name, 0);
                    RunningMemoryCleaner.getInstance().forceStopPackage(BaseDeepCleanActivity.this, singleItem.packageName);
                }
                return;
            }
            // clear after clean all
            PrefsManager.getInstance().putLong("memory_size", 0L);
            RunningMemoryCleaner.getInstance().recordCleanResult();
            // reset deep clean bean
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (skipDeepClean) {
                        cleanedCount = 0;
                    } else {
                        RunningMemoryCleaner.getInstance().getDeepCleanBeans().clear();
                        for (int i = 0; i < RunningMemoryCleaner.getInstance().getCleanableBeans().size(); i++) {
                            MemoryBean memoryBean = RunningMemoryCleaner.getInstance().getCleanableBeans().get(i);
                            if (memoryBean.isChecked && memoryBean.canDeepClean) {
                                RunningMemoryCleaner.getInstance().getDeepCleanBeans().add(memoryBean);
                            }
                        }
                        // Example: with 10 items and 3 checked, deep-cleanable beans, cleanedCount
                        // is 7.
                        cleanedCount = totalItemCount - RunningMemoryCleaner.getInstance().getDeepCleanBeans().size();
                    }
                    handler.sendEmptyMessage(0);
                }
            });
        }

        @Override
        public void onHide() throws RemoteException {
            forceStopAndFinish();
        }

        @Override
        public void onClose() {
            try {
                if (memoryService != null) {
                    memoryService.dismissWindow();
                    // For a single clean the window is dismissed but the activity stays open.
                    if (memoryService.isSingleClean()) {
                        return;
                    }
                    onCleanComplete();
                    finish();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    protected void forceStopAndFinish() {
        AppCleanService.stopCleaning();
        RunningMemoryCleaner.getInstance().getDeepCleanBeans().clear();
        Intent intent = new Intent();
        intent.putExtra("cleanType", "nox_app_force_stop");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SettingHelperActivity.start(this, intent);
        // The window is dismissed and the activity finished 500 ms after the settings helper is
        // launched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (memoryService != null && isServiceBound) memoryService.dismissWindow();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // A single clean, or one that never started, leaves the activity open.
                if (memoryInfo == null || memoryInfo.isSingle) return;
                onCleanComplete();
                finish();
            }
        }, 500);
    }

    public abstract void onCleanComplete();

    /**
     * Cancels the accelerate and battery notifications, each only when that notice is enabled.
     */
    public void showAdsIfAvailable() {
        if (PhoneCleanNotifier.isMemoryNoticeEnabled())
            PhoneCleanNotifier.cancelNoticeIfType(
                    NoticeHelper.TYPE_ACCELERATE);
        if (PhoneCleanNotifier.isBatteryNoticeEnabled())
            PhoneCleanNotifier.cancelNoticeIfType(
                    NoticeHelper.TYPE_BATTERY);
    }

    protected void startCleaning(boolean isSingle) {
        showAdsIfAvailable();
        memoryInfo = new IMemoryInfo();
        memoryInfo.isSingle = isSingle;

        // A single clean counts one item sized by singleItem; a full clean uses the totals set by
        // the subclass.
        if (isSingle) {
            memoryInfo.checkNum = 1;
            memoryInfo.memorySize = singleItem.size;
            memoryInfo.packageName = singleItem.packageName;
        } else {
            memoryInfo.checkNum = totalItemCount;
            memoryInfo.memorySize = totalMemorySize;
        }

        // With no service yet, the clean starts from onServiceConnected after binding.
        if (memoryService == null) {
            bindCleanService();
        } else {
            try {
                if (isServiceBound) {
                    memoryService.registerCallback(cleanCallback);
                    memoryService.startClean(memoryInfo, RunningMemoryCleaner.getInstance().getCleanableBeans());
                }
            } catch (RemoteException e) {
                // ignore
            }
        }
    }

    /**
     * If the subclass binds with serviceConnection, onServiceConnected registers the callback and
     * starts the clean.
     */
    public abstract void bindCleanService();

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * SettingHelperActivity posts this once the apps are stopped (0) or Settings timed out (1):
     * the clean window then completes (window type 1) or cancels (window type 0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepClean(ForceDeepCleanEvent event) {
        try {
            if (memoryService != null && isServiceBound) {
                // MODE_FIRST maps to window type 1 and every other value to 0.
                memoryService.setWindowType(event.getValue() == ForceDeepCleanEvent.MODE_FIRST ? 1 : 0);
            }
        } catch (RemoteException e) {
            // ignore
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding happens only while bound, and failures are ignored so that destruction always
        // continues.
        if (isServiceBound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                // ignore
            }
        }
        super.onDestroy();
        AppCleanService.stopCleaning();
    }

    @Override
    public void finish() {
        // The window is dismissed before finishing so that it does not outlive the activity.
        if (memoryService != null && isServiceBound) {
            try {
                memoryService.dismissWindow();
            } catch (RemoteException e) {
                // ignore
            }
        }
        super.finish();
        AppCleanService.stopCleaning();
    }

    @Override
    public void onMessage(Message msg) {
        // Any message force-stops all apps; the only message sent here is the empty one posted
        // from onShow.
        RunningMemoryCleaner.getInstance().forceStopAll(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onServiceConnected to defer the clean start.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Starts a clean deferred while paused, only if the service is still connected.
        if (pendingStart && memoryService != null && isServiceBound) {
            pendingStart = false;
            try {
                memoryService.registerCallback(cleanCallback);
                memoryService.startClean(memoryInfo, RunningMemoryCleaner.getInstance().getCleanableBeans());
            } catch (RemoteException e) {
                // ignore
            }
        }
    }
}
