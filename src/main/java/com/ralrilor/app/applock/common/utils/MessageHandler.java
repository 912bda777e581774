/*
 * Delivers Handler messages to a weakly held MessageCallback, so queued messages do not keep an
 * Activity or Fragment alive. A message is dropped when the callback has been collected, is a
 * finishing or destroyed Activity, or is a detached framework Fragment. Any other callback type
 * always receives its messages.
 */
package com.ralrilor.app.applock.common.utils;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 通过Handler接收消息，Handler内部保存Activity或者Fragment的弱引用，当Activity或者Fragment已被销毁，
 * 则不回调onMessage方法，以防Handler有任务或者消息未被处理导致Activity或者Fragment泄露
 */
public class MessageHandler extends Handler {
    private WeakReference<MessageCallback> listenerRef;

    /**
     * The implicit Handler() constructor binds to the calling thread's Looper. The caller must
     * hold its own strong reference to cb, or it may be collected and messages silently dropped.
     */
    public MessageHandler(MessageCallback cb) {
        listenerRef = new WeakReference<>(cb);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback mActivityOrFragment = listenerRef.get();
        if (mActivityOrFragment != null) {
            if (mActivityOrFragment instanceof Activity) {
                Activity activity = (Activity) mActivityOrFragment;
                if (activity.isFinishing()) {
                    return;
                }
                if (activity.isDestroyed()) {
                    return;
                }
            } else if (mActivityOrFragment instanceof Fragment) {
                if (((Fragment) mActivityOrFragment).isDetached()) {
                    return;
                }
            }
            mActivityOrFragment.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
