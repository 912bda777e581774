/*
 * Shows a full-screen overlay that animates a cache-cleaning countdown driven by a remote client
 * over AIDL. Binder calls are turned into uiHandler messages, so the view work and countdown
 * fields are handled in onMessage. The total size opens the overlay, progress reports set a floor
 * and a step size, and a 20 ms tick lowers the displayed remaining size. When the client signals
 * the start of cleaning, a finish message runs the rest down to zero, removes the overlay and
 * calls the client back. Home, Recents, unbinding and the overlay's cancel and exit actions hide
 * or end it through the base class.
 */
package com.ralrilor.app.applock.module.phoneclean.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.aidl.CleanCacheWindow;
import com.ralrilor.app.applock.aidl.CleanCacheWindowCallBack;
import com.ralrilor.app.applock.common.utils.MessageHandler;
import com.ralrilor.app.applock.module.phoneclean.CleanWindowView;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanProgress;
import com.ralrilor.app.applock.module.phoneclean.callback.CleanActionListener;
import com.ralrilor.app.applock.module.phoneclean.helper.CleanFileHelper;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;

/**
 * 系统缓存清理窗口服务
 * 通过悬浮窗显示清理动画和进度
 */
public class CleanCacheWindowService extends BaseProgressCanelService {

    /**
     * Fetched in onCreate and fetched again before adding the overlay if it is still null.
     */
    public WindowManager windowManager;

    /** 客户端回调 */
    private CleanCacheWindowCallBack clientCallback;

    /** 清理进度消息 */
    private static final int MSG_START_CLEAN = 0;
    /**
     * The codes must not equal MSG_DELAYED_EXIT (99); the default case forwards unknown codes to
     * the base class.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_TICK = 5;

    /**
     * A second handler besides the base one. Both dispatch to this onMessage, so message codes
     * must not collide with MSG_DELAYED_EXIT.
     */
    private MessageHandler uiHandler = new MessageHandler(this);

    /**
     * Written by onProgress on the binder thread; the countdown itself uses remainingSize.
     */
    private long totalSize = 0L;
    private CleanWindowView cacheCleaner;
    private ViewGroup overlayView;

    /**
     * AIDL实现，接收远程调用
     */
    private Binder binder = new CleanCacheWindow.CleanCacheWindowStub() {

        // Binder methods run on binder threads, so each one only posts a message and leaves view
        // and countdown work to onMessage.
        @Override
        public void onProgress(long total) throws RemoteException {
            totalSize = total;
            Message msg = uiHandler.obtainMessage(MSG_START_CLEAN, total);
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onCleaned(long cleanedSize, String path) throws RemoteException {
            CleanProgress progress = new CleanProgress();
            progress.path = path;
            progress.size = cleanedSize;
            Message msg = uiHandler.obtainMessage(MSG_PROGRESS, progress);
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onCleanStart() throws RemoteException {
            // Gives the countdown 1100 ms before MSG_FINISH starts running the displayed size down
            // to zero.
            uiHandler.sendEmptyMessageDelayed(MSG_FINISH, 1100L);
        }

        @Override
        public void setCallBack(CleanCacheWindowCallBack cb) throws RemoteException {
            // The client callback is stored for later onStart calls. Before it is set, no
            // notification is sent.
            clientCallback = cb;
        }
    };

    /** 以下变量用于控制动画 */
    private volatile int tickCount = 0;
    /**
     * remainingSize is the size shown, cleanedSize is the floor the countdown may not pass, and
     * stepSize is how much each tick removes.
     */
    private volatile long remainingSize = 0L;
    private volatile long cleanedSize = 0L;
    /**
     * Guards against a second tick chain starting from later progress reports.
     */
    private volatile boolean progressStarted = false;
    private volatile long stepSize = 0L;
    private volatile String currentPath = "";
    /**
     * Ensures the finish teardown runs once even if several finish messages arrive.
     */
    private volatile boolean finishing = false;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding hides the overlay but does not notify the client, because fromUser is false.
        onSystemDialogClosed(false);
        return super.onUnbind(intent);
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case MSG_START_CLEAN:
                // 开始清理动画
                long size = (Long) message.obj;
                // Any failure while building or adding the overlay is swallowed, which leaves no
                // overlay shown.
                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                    }

                    // 初始化清理动画视图
                    cacheCleaner = new CleanWindowView(new CleanWindowView.CleanCompleteListener() {
                        @Override
                        public void onComplete() {
                            // 动画完成，通知客户端并移除悬浮窗
                            if (clientCallback != null) {
                                try {
                                    clientCallback.onStart();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                if (windowManager != null) {
                                    // Called when the view's animation completes: the client is
                                    // notified first and the overlay is removed after.
                                    windowManager.removeViewImmediate(overlayView);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });

                    overlayView = cacheCleaner.createView(new CleanActionListener() {
                        @Override
                        public void onCancel() {
                            if (clientCallback != null) {
                                try {
                                    clientCallback.onStart();
                                } catch (RemoteException ignored) {
                                }
                            }
                            // Cancel notifies the client and then enters the base class's
                            // two-stage exit.
                            scheduleExit();
                        }

                        @Override
                        public void onExit() {
                            exitProcess();
                        }
                    });

                    overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    // Window layout parameters come from ConfigManager; the flags above let the
                    // view lay out under the system bars.
                    windowManager.addView(overlayView, ConfigManager.getInstance().getWindowParams());

                    // Seeds the countdown from the reported total. currentPath is still empty
                    // unless a progress report arrived first.
                    remainingSize = size;
                    cacheCleaner.setTotalSize(remainingSize);
                    cacheCleaner.setPath(currentPath);
                    cacheCleaner.startAnimation();
                } catch (Exception ignored) {
                }
                break;

            case MSG_PROGRESS:
                // 更新清理进度
                if (message.obj == null) {
                    return;
                }

                CleanProgress progress = (CleanProgress) message.obj;
                cleanedSize = progress.size;
                currentPath = progress.path;

                // The step is one hundredth of the gap to the floor. For example, with remaining
                // 10000 and cleaned 2000 the step is 80, so after 100 ticks the display rests at
                // 2000.
                if (remainingSize - cleanedSize > 0L) {
                    stepSize = (long) (((float) remainingSize - cleanedSize) / 100.0F);
                }

                // With nothing cleaned yet and a gap too small to split, the whole amount becomes
                // one step. For example, remaining 50 gives 50/100 = 0, so the step becomes 50.
                if (stepSize <= 0L && cleanedSize == 0L) {
                    stepSize = remainingSize;
                }

                if (cacheCleaner != null) {
                    cacheCleaner.setPath(currentPath);
                }

                // The first progress report starts the tick loop; later ones only change the
                // floor, step and path it uses.
                if (!progressStarted) {
                    uiHandler.sendEmptyMessage(MSG_TICK);
                    progressStarted = true;
                }
                break;

            case MSG_FINISH:
                // 清理完成
                if (remainingSize > 0L) {
                    // Once cleaning has finished, the target becomes 0, so the countdown runs the
                    // full remainder down in 100 equal steps, or in one step if it is too small.
                    cleanedSize = 0L;
                    stepSize = (long) (((float) remainingSize - cleanedSize) / 100.0F);
                    if (stepSize <= 0L) {
                        stepSize = remainingSize;
                    }
                    // Starts a tick loop toward zero. When remainingSize reaches 0, the tick sends
                    // MSG_FINISH, which then takes the teardown branch below.
                    uiHandler.sendEmptyMessage(MSG_TICK);
                    progressStarted = true;
                } else if (!finishing) {
                    // Set before teardown, so the finish messages from any remaining tick loops do
                    // nothing.
                    finishing = true;
                    try {
                        // Resets a stored cache-clean time through CleanFileHelper before the
                        // overlay is removed.
                        CleanFileHelper.resetSystemCacheTimeStatic();
                        if (windowManager != null) {
                            windowManager.removeViewImmediate(overlayView);
                        }
                    } catch (Exception ignored) {
                    }

                    if (clientCallback != null) {
                        try {
                            clientCallback.onStart();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case MSG_TICK:
                // 动画帧更新
                ++tickCount;
                // A tick lowers the display only if it stays at or above the floor, or if there is
                // no floor. Otherwise it holds the value and keeps ticking until the floor
                // changes.
                if (remainingSize - stepSize >= cleanedSize || cleanedSize == 0L) {
                    remainingSize -= stepSize;
                    if (remainingSize < 0L) {
                        remainingSize = 0L;
                    }

                    if (cacheCleaner != null) {
                        cacheCleaner.decreaseTotalSize(remainingSize);
                        cacheCleaner.setPath(currentPath);
                        // Every 21 ticks the view's onReset is called and the counter starts over.
                        if (tickCount > 20) {
                            cacheCleaner.onReset();
                            tickCount = 0;
                        }
                    }
                }

                // Ticks repeat every 20 ms while anything remains; reaching zero hands over to
                // MSG_FINISH.
                if (remainingSize > 0L) {
                    uiHandler.sendEmptyMessageDelayed(MSG_TICK, 20L);
                } else {
                    uiHandler.sendEmptyMessage(MSG_FINISH);
                }
                break;

            default:
                // Passes MSG_DELAYED_EXIT and any other codes to the base class, which sets the
                // exit flag for scheduleExit.
                super.onMessage(message);
                break;
        }
    }

    /**
     * 系统对话框关闭回调
     */
    @Override
    protected void onSystemDialogClosed(boolean fromUser) {
        // The client is notified only for Home or Recents presses, not for unbinding.
        if (clientCallback != null && fromUser) {
            try {
                clientCallback.onStart();
            } catch (RemoteException ignored) {
            }
        }

        // The attachment check skips removal when the overlay was never added or has already been
        // removed.
        if (windowManager != null && overlayView != null && overlayView.isAttachedToWindow()) {
            try {
                windowManager.removeViewImmediate(overlayView);
            } catch (Exception ignored) {
            }
        }
    }

    private void pauseCleaner() {
        // Does nothing until MSG_START_CLEAN has created the view.
        if (cacheCleaner != null) {
            cacheCleaner.pauseAnimation();
        }
    }
}
