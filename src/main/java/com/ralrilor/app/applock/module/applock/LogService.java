/*
 * Keeps a foreground notification up for a service that does nothing else: it shows the
 * notification on creation and on every start command, and returns null from onBind so it cannot
 * be bound.
 */
package com.ralrilor.app.applock.module.applock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.module.applock.security.LockNotification;

public class LogService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        LockNotification.showForegroundNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LockNotification.showForegroundNotification(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
