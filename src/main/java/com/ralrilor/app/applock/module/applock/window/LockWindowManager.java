package com.ralrilor.app.applock.module.applock.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.applock.security.LockUtils;

/**
 * Shows the unlock screen as a full-screen overlay window (RemoteViewContainer) over a locked
 * app, and removes it again. Also takes the foreground-app changes that the accessibility service
 * reports, except while the cleaner is driving the Settings screens.
 */
public class LockWindowManager {

    private RemoteViewContainer container;
    private boolean showing;
    /**
     * Volatile, so a change made on one thread is seen by onTopAppChanged on another.
     */
    private volatile boolean cleaning;

    private LockWindowManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final LockWindowManager INSTANCE = new LockWindowManager();
    }

    public static LockWindowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public RemoteViewContainer getContainer() {
        return container;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Adds the overlay (once) and shows the lock for the package. */
    public void showLock(String packageName) {
        Context context = AppContextHolder.getContext();
        // The container is reused while it exists. showWindow runs on every call, so a second
        // package updates a lock that is already shown.
        if (container == null) {
            container = new RemoteViewContainer(context);
        }
        container.showWindow(context, packageName);
        // The flag guards addView, because adding a view that is already attached throws.
        if (!showing) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // TYPE_APPLICATION_OVERLAY is required from Android O; older versions take TYPE_PHONE.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.TRANSLUCENT;
            // Neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCHABLE is set, so the overlay takes the
            // touches and keys.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowManager.addView(container, params);
            showing = true;
        }
    }

    /** Removes the overlay if it is shown. */
    public void hideLock() {
        if (showing && container != null) {
            try {
                WindowManager windowManager = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
                // Failures here are ignored, and the state below is reset anyway.
                windowManager.removeViewImmediate(container);
            } catch (Exception e) {
            }
        }
        // Reset even if removal failed, so the next showLock builds a new container and adds it
        // again.
        showing = false;
        container = null;
    }

    public void hideWindow() {
        hideLock();
    }

    /** A new app in front, as the accessibility service sees it. */
    public void onTopAppChanged(String packageName) {
        // Foreground changes are dropped while cleaning is set.
        if (!cleaning) {
            LockUtils.handleForegroundApp(AppContextHolder.getContext(), packageName);
        }
    }

    public void setCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }
}
