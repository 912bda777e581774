/*
 * Wraps a context for one Toast so that its application context hands out a WindowManager whose
 * addView does not throw. When addView fails with BadTokenException, the registered ToastFallback,
 * if any, is called with that toast; any other Throwable from addView is dropped. Every other
 * WindowManager call goes straight to the real manager.
 */
package com.ralrilor.app.applock.common.utils.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class SafeToastContext extends ContextWrapper {
    @NonNull
    private Toast toast;

    /**
     * Optional; it stays null until setFallbackListener is called, and while it is null a token
     * error is simply swallowed.
     */
    @Nullable
    private ToastFallback fallbackListener;

    SafeToastContext(@NonNull Context base, @NonNull Toast toast) {
        super(base);
        this.toast = toast;
    }

    /**
     * 返回包装后的ApplicationContext，其WindowManager在addView出现BadTokenException时回调fallbackListener
     */
    @Override
    public Context getApplicationContext() {
        // A fresh SafeContext wrapping the real application context is built on every call, so
        // nothing is cached between calls.
        return new SafeContext(getBaseContext().getApplicationContext());
    }

    public void setFallbackListener(@NonNull ToastFallback fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    private final class SafeContext extends ContextWrapper {
        private SafeContext(@NonNull Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(@NonNull String name) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                // Only the window service is replaced, with a new SafeWindowManager around the
                // real one on each lookup; all other services come from the wrapped context
                // unchanged.
                return new SafeWindowManager((WindowManager) getBaseContext().getSystemService(name));
            } else {
                return super.getSystemService(name);
            }
        }
    }

    private final class SafeWindowManager implements WindowManager {
        @NonNull
        private final WindowManager base;

        private SafeWindowManager(@NonNull WindowManager base) {
            this.base = base;
        }

        @Override
        public Display getDefaultDisplay() {
            return base.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            base.removeViewImmediate(view);
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Only addView is guarded; removeView, removeViewImmediate and updateViewLayout still
            // propagate exceptions from the real manager.
            try {
                base.addView(view, params);
            } catch (WindowManager.BadTokenException e) {
                if (fallbackListener != null) {
                    // The toast given to the constructor is handed back, so the listener acts on
                    // the exact toast whose window failed.
                    fallbackListener.onTokenError(toast);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            base.updateViewLayout(view, params);
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            base.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        /**
         * Hidden in the SDK but abstract in the full framework jar: no IME region here.
         */
        public android.graphics.Region getCurrentImeTouchRegion() {
            return null;
        }

        @Override
        public void removeView(View view) {
            base.removeView(view);
        }
    }
}
