package com.ralrilor.app.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.applock.common.state.ShortCutEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Called back by the launcher once a pinned shortcut is added (ShortcutUtils).
 */
public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read. Subscribers only learn that a shortcut was added.
        EventBus.getDefault().post(new ShortCutEvent());
    }
}
