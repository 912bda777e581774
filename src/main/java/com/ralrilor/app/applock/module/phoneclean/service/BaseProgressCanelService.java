/*
 * Base for the cleaning-overlay services. It listens for the close-system-dialogs broadcast from
 * onCreate until onDestroy, and when the user presses Home or Recents it calls the subclass hook
 * onSystemDialogClosed and then ends the process. It also offers a two-stage delayed exit through
 * scheduleExit and a MessageHandler whose messages arrive in onMessage, and it ends the process in
 * onDestroy as well.
 */
package com.ralrilor.app.applock.module.phoneclean.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.common.utils.MessageHandler;

/**
 * 清理服务基类
 * 处理系统弹窗关闭和进程退出逻辑
 */
public abstract class BaseProgressCanelService extends Service implements MessageHandler.MessageCallback {

    /**
     * 系统弹窗关闭广播接收器
     */
    protected CloseDialogReceiver closeReceiver;

    /**
     * The code subclasses must keep clear of, because their messages arrive in the same onMessage.
     */
    protected static final int MSG_DELAYED_EXIT = 99;

    protected MessageHandler handler;
    /**
     * exitScheduled records that the 4.5 s timer was armed; exitRequested records that it has
     * fired.
     */
    protected boolean exitRequested;
    protected boolean exitScheduled;

    /**
     * The handler is built in the constructor, before onCreate, with this service as its callback.
     */
    public BaseProgressCanelService() {
        this.handler = new MessageHandler(this);
        this.exitRequested = false;
        this.exitScheduled = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册系统弹窗关闭广播接收器
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        closeReceiver = new CloseDialogReceiver();
        registerReceiver(closeReceiver, filter);
    }

    /**
     * 首次调用时安排延迟，延迟结束后再次调用则退出进程
     */
    protected void scheduleExit() {
        // A call made before the delayed message arrives does nothing. For example: a call at 0 s
        // arms the timer, a call at 2 s is ignored, the message at 4.5 s sets exitRequested, and a
        // call at 5 s ends the process.
        if (exitScheduled) {
            if (exitRequested) {
                System.exit(0);
            }
        } else {
            exitScheduled = true;
            handler.sendEmptyMessageDelayed(MSG_DELAYED_EXIT, 4500L);
        }
    }

    @Override
    public void onMessage(Message message) {
        // Other message codes are ignored here; subclasses handle their own and pass the rest to
        // this method.
        if (message.what == MSG_DELAYED_EXIT) {
            exitRequested = true;
        }
    }

    /**
     * 退出进程
     */
    protected void exitProcess() {
        // Ends the whole process with status 0, not just this service.
        System.exit(0);
    }

    /**
     * 子类实现的系统弹窗关闭回调
     */
    protected abstract void onSystemDialogClosed(boolean fromUser);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null here refuses binding unless a subclass overrides onBind.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard is there because unregistering needs the receiver created in onCreate.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        // Destroying the service always ends the process after the receiver is released.
        exitProcess();
    }

    /**
     * 系统弹窗关闭广播接收器
     * 监听Home键和最近应用键事件
     */
    private class CloseDialogReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";
        final String homeKeyReason = "homekey";
        final String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only Home and Recents presses count. Broadcasts with another reason or none are
            // ignored.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    // The subclass is told the close came from the user, and the process then ends
                    // at once.
                    if (reason.equals(homeKeyReason) || reason.equals(recentAppsReason)) {
                        onSystemDialogClosed(true);
                        exitProcess();
                    }
                }
            }
        }
    }
}
