package com.ralrilor.app.applock.module.phoneclean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrilor.app.applock.aidl.CleanCacheWindow;
import com.ralrilor.app.applock.aidl.CleanCacheWindowCallBack;
import com.ralrilor.app.applock.common.state.ForceDeepCleanEvent;
import com.ralrilor.app.applock.common.state.SystemCacheCleanEvent;
import com.ralrilor.app.applock.module.phoneclean.service.AppCleanService;
import com.ralrilor.app.applock.module.phoneclean.service.CleanCacheWindowService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clears app caches through Settings (SettingHelperActivity and the accessibility service) under
 * the window of CleanCacheWindowService, as BaseDeepCleanActivity runs the memory clean: the
 * window shows the size, counts it down as each app is done, and calls back once it is counted
 * out or closed.
 */
public abstract class BaseCacheCleanActivity extends AppCompatActivity {

    private CleanCacheWindow cacheWindow;
    /**
     * Bytes still to clean, counted down by each SystemCacheCleanEvent.
     */
    private long cacheLeft;

    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cacheWindow = CleanCacheWindow.CleanCacheWindowStub.asInterface(service);
            try {
                // The callback is set before the size is shown; a failed remote call is dropped
                // and the helper still opens.
                cacheWindow.setCallBack(cacheCallback);
                cacheWindow.onProgress(cacheLeft);
            } catch (RemoteException e) {
            }
            // Settings opens only once the window is up, so it shows from the first app on.
            openSettingHelper();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The window's exit ends its process.
            onCacheWindowClosed();
        }
    };

    private final CleanCacheWindowCallBack cacheCallback = new CleanCacheWindowCallBack.Stub() {
        @Override
        public void onStart() {
            // The callback comes on a binder thread; the state and the unbind are handled on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCacheWindowClosed();
                }
            });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before subclasses start work in their onCreate, so no event is missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the window with the size of the caches, then opens the Settings helper.
     */
    protected void cleanCaches(long size) {
        cacheLeft = size;
        // Nothing else starts here; the clean begins in onServiceConnected.
        bindService(new Intent(this, CleanCacheWindowService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Counted out, closed or gone, the window ends the clean in Settings, once; unbound, it is not
     * brought back.
     */
    private void onCacheWindowClosed() {
        // Closing, counting out and disconnect can all arrive; the null check lets only the first
        // one through.
        if (cacheWindow == null) {
            return;
        }
        cacheWindow = null;
        unbindService(cacheConnection);
        AppCleanService.stopCleaning();
        onCacheCleanComplete();
    }

    /**
     * Each app's size comes when the next app's page opens, with that app's name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppCacheCleaned(SystemCacheCleanEvent event) {
        // The count is not floored: a size of 100 with events of 60 and 50 sends -10.
        cacheLeft -= event.getCleanSize();
        try {
            // Events before the bind or after the close only update the count.
            if (cacheWindow != null) {
                cacheWindow.onCleaned(cacheLeft, event.getAppName());
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * The Settings helper is done: the window counts the rest out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingsCleanDone(ForceDeepCleanEvent event) {
        try {
            if (cacheWindow != null) {
                cacheWindow.onCleanStart();
            }
        } catch (RemoteException e) {
        }
    }

    protected abstract void openSettingHelper();

    protected abstract void onCacheCleanComplete();

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            // unbindService throws IllegalArgumentException when not bound, as after
            // onCacheWindowClosed or with no clean.
            unbindService(cacheConnection);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
