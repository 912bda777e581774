/*
 * Shows a full-screen overlay window that animates a cleaning run driven by another component
 * through a bound binder interface. Binder calls only wrap their arguments into messages, and
 * onMessage does the window and view work. A clean start builds and attaches the overlay, and
 * progress messages set a target figure. A self-reposting 20 ms tick counts the shown size down
 * towards that target. A delayed hide first runs the figure down to zero, then removes the overlay
 * once and notifies the registered callback; unbinding or a system dialog close removes the
 * overlay if it is still attached.
 */
package com.ralrilor.app.applock.module.phoneclean.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.aidl.CleanFileWindow;
import com.ralrilor.app.applock.aidl.CleanFileWindowCallBack;
import com.ralrilor.app.applock.bean.CleanType;
import com.ralrilor.app.applock.common.utils.MessageHandler;
import com.ralrilor.app.applock.module.phoneclean.CleanWindowView;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanProgress;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanStartData;
import com.ralrilor.app.applock.module.phoneclean.callback.CleanActionListener;
import com.ralrilor.app.applock.module.phoneclean.helper.CleanFileHelper;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 显示清理ui的window
 */
public class CleanFileWindowService extends BaseProgressCanelService {
    /**
     * Kept as a field so onMessage can add and remove the same overlay view; it is fetched
     * again on clean start if still null.
     */
    public WindowManager windowManager;
    private boolean isStarted = false;
    private static final int MSG_CLEAN_START = 0;//开始
    private static final int MSG_PROGRESS = 1;//进度
    private static final int MSG_ITEM_DONE = 2;//一项结束
    private static final int MSG_DISMISS = 3;//dismiss
    private static final int MSG_HIDE_DELAYED = 4;//延迟
    private static final int MSG_TICK = 5;//每个循环
    /**
     * Every binder method posts here rather than touching views, so all window and view changes
     * happen in onMessage on the handler's thread instead of on the binder threads the calls
     * arrive on.
     */
    private MessageHandler handler = new MessageHandler(this);

    private CleanWindowView progressView;
    private ViewGroup view;
    private CleanFileWindowCallBack callback;
    /**
     * Registry of the types sent at clean start, keyed by their index; a later type with the same
     * index replaces the earlier one, and onItemDone forwards only types found here.
     */
    private HashMap<Integer , CleanType> cleanTypes = new HashMap<>();

    private Binder binder = new CleanFileWindow.CleanFileWindowStub() {
        @Override
        public void onCleanStart(List<CleanType> cleanTypes , int position, long totalSize) throws RemoteException {
            CleanStartData startData = new CleanStartData();
            startData.cleanTypes = cleanTypes;
            startData.position = position;
            startData.totalSize = totalSize;
            Message msg = handler.obtainMessage(MSG_CLEAN_START, startData);
            handler.sendMessage(msg);
        }

        @Override
        public void onProgress(long size , String path) throws RemoteException {
            CleanProgress progress = new CleanProgress();
            progress.size = size;
            progress.path=path;
            Message msg = handler.obtainMessage(MSG_PROGRESS, progress);
            handler.sendMessage(msg);
        }

        @Override
        public void onItemDone(CleanType cleanType) throws RemoteException {
            // Looks up by index so the message carries the instance registered at start, whose
            // cleanItems list was reset there; a type whose index was never registered is dropped
            // silently.
            CleanType registeredType = cleanTypes.get(cleanType.index);
            if (registeredType != null) {
                Message msg = handler.obtainMessage(MSG_ITEM_DONE, registeredType);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onDismiss() throws RemoteException {
            handler.sendEmptyMessage(MSG_DISMISS);
        }

        @Override
        public void onHideDelayed() throws RemoteException {
            // Only schedules the hide; the overlay is removed later in onMessage, after the shown
            // figure has been run down to zero.
            handler.sendEmptyMessageDelayed(MSG_HIDE_DELAYED, 950);
        }

        @Override
        public void setCallback(CleanFileWindowCallBack callback) throws RemoteException {
            CleanFileWindowService.this.callback = callback;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Passing false removes the overlay without notifying the callback, unlike a system dialog
        // close with callDelay set.
        onSystemDialogClosed(false);
        return super.onUnbind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 循环计数，超过20次后重设进度视图
     */
    private volatile int tickCount = 0;

    /**
     * 总的缓存大小
     */
    private volatile long totalSize = 0L;

    /**
     * 当前完成的缓存大小
     */
    private volatile long doneSize = 0L;

    /**
     * 定时器标记
     */
    private volatile boolean tickScheduled = false;

    /**
     * 每个循环递减的大小
     */
    private volatile long stepSize = 0L;

    /**
     * 当前清理的路径
     */
    private volatile String currentPath = "";

    /**
     * 消息处理
     */
    @Override
    public void onMessage(final Message msg) {
        switch (msg.what) {
            case MSG_CLEAN_START:
                CleanStartData data = (CleanStartData) msg.obj;
                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    }
                    // Each type is registered for onItemDone and given a fresh empty cleanItems
                    // list before the view is built from the same objects.
                    List<CleanType> cleanTypeList = new CopyOnWriteArrayList<>();
                    for(CleanType cleanType : data.cleanTypes){
                        cleanTypes.put(cleanType.index,cleanType);
                        cleanType.cleanItems = new ArrayList<>();
                        cleanTypeList.add(cleanType);
                    }
                    progressView = new CleanWindowView(cleanTypeList);
                    view = progressView.createView(new CleanActionListener() {
                        @Override
                        public void onCancel() {
                            // Cancel notifies the remote callback first and ignores a failed
                            // remote call, so the base class's scheduleExit still runs afterwards.
                            if(callback!=null) {
                                try {
                                    callback.onStart();
                                } catch (RemoteException e) {

                                }
                            }
                            scheduleExit();
                        }

                        @Override
                        public void onExit() {
                            exitProcess();
                        }
                    });
                    // These flags let the overlay lay out as if full screen, behind the system
                    // bars, with stable insets.
                    view.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // Uses window parameters from ConfigManager; any exception from building or
                    // adding the view is swallowed, so a failed start leaves no overlay and
                    // totalSize unchanged, though the types stay registered.
                    windowManager.addView(view, ConfigManager.getInstance().getWindowParams());
                    // From here totalSize is the figure on screen, which each tick lowers, not the
                    // original total.
                    totalSize = data.totalSize;
                    progressView.setTotalSize(data.totalSize);
                    progressView.setPath(currentPath);
                    progressView.startAnimation();
                }catch (Exception e){
                }

                break;
            case MSG_PROGRESS:
                if(msg.obj==null){
                    return;
                }
                CleanProgress progress = (CleanProgress) msg.obj;
                //记录真实缓存
                doneSize = progress.size;
                currentPath= progress.path;
                // The step is recomputed only while the shown figure is above the new real figure;
                // otherwise the previous step is kept. Example: shown 10,000 and real 2,000 give a
                // step of 80, so 100 ticks of 20 ms, about 2 s, bring the figure down to 2,000.
                if (totalSize - doneSize > 0) {
                    //将真实缓存分成100步，每0.02秒去减一次，模拟目前已经扫描到的的缓存数字
                    stepSize = (long) (((float) totalSize - doneSize) / 100f);
                }

                // Once a chain is running, later progress messages only change doneSize, stepSize
                // and currentPath, which the running tick reads.
                if (!tickScheduled) {
                    handler.sendEmptyMessage(MSG_TICK);
                    tickScheduled = true;
                }
                break;
            case MSG_ITEM_DONE:
                CleanType cleanType = (CleanType) msg.obj;
                break;
            case MSG_DISMISS:
                break;
            case MSG_HIDE_DELAYED:
                // While a figure is still shown, the hide first runs it down to zero: doneSize 0
                // lets every tick subtract, and a step of at least 1 makes the run-down end.
                // Example: 5,000 left gives a step of 50, reaching 0 after 100 ticks; the tick
                // then posts this message again and the teardown below runs.
                if(totalSize>0){
                    //隐藏时，应该累计的不是真实的
                    doneSize = 0L;
                    stepSize = Math.max(1L, (long) (((float) totalSize - doneSize) / 100f));
                    handler.sendEmptyMessage(MSG_TICK);
                    tickScheduled = true;
                    return;
                }
                if(finished){
                    return;
                }
                finished=true;
                try {
                    // Removal errors are swallowed so the callback below is still notified.
                    CleanFileHelper.resetSystemCacheTimeStatic();
                    windowManager.removeViewImmediate(view);
                }catch (Exception e){
                }
                if(callback!=null) {
                    try {
                        callback.onStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MSG_TICK:
                // A tick subtracts one step only if the figure stays at or above the real size, or
                // when no real size is known; otherwise it changes nothing and just re-posts,
                // waiting for a new progress message.
                tickCount++;
                //1、已扫描的大小 2、当前显示的大小>文件扫描后大小 3、第一次显示 满足提条件，让数字动起来
                if ((totalSize - stepSize) >= doneSize || doneSize == 0) {
                    //当前模拟已扫描大小
                    totalSize = totalSize - stepSize;
                    //最小为0
                    if (totalSize < 0) {
                        totalSize = 0;
                    }
                    //更新移动的进度，饼状图的旋转，数字的更新
                    if(progressView!=null) {
                        progressView.decreaseTotalSize(totalSize);
                        progressView.setPath(currentPath);
                        //重设大小
                        if (tickCount > 20) {
                            // Runs once the count passes 20, that is on the 21st tick since the
                            // last reset, about every 420 ms.
                            progressView.onReset();
                            tickCount = 0;
                        }
                    }
                }
                // The chain re-posts itself every 20 ms until the figure reaches 0, then hands
                // over to the hide step, which tears down when nothing is left.
                if (totalSize > 0) {
                    handler.sendEmptyMessageDelayed(MSG_TICK, 20);
                } else {
                    handler.sendEmptyMessage(MSG_HIDE_DELAYED);
                }
                break;
            default:
                super.onMessage(msg);
                break;
        }
    }

    /**
     * Set by the first teardown in the hide step and checked there, so the overlay is removed and
     * the callback notified only once even if several hide messages arrive.
     */
    private volatile boolean finished= false;

    /**
     * 接受到来自系统的关闭
     */
    @Override
    protected void onSystemDialogClosed(boolean callDelay) {
        // callDelay decides whether the remote callback hears of the close; the overlay is removed
        // in both cases, but only if it was built and is still attached, which keeps a second
        // removal from failing.
        if (callback != null&&callDelay) {
            try {
                callback.onStart();
            } catch (RemoteException ignored) {
            }
        }
        if (windowManager != null && view != null  && view.isAttachedToWindow()) {
            try {
                windowManager.removeViewImmediate(view);
            }catch (Exception e){
            }
        }
    }

    /**
     * 释放资源
     */
    private void releaseProgress() {
        // Only pauses the view's animation; the overlay stays attached.
        if (progressView != null) {
            progressView.pauseAnimation();
        }
    }

}
