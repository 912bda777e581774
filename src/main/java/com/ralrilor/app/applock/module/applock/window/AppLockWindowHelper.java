package com.ralrilor.app.applock.module.applock.window;

/**
 * The name the phone cleaner and AppContextHolder use for the lock overlay; the one instance is
 * LockWindowManager's.
 */
public final class AppLockWindowHelper {

    private AppLockWindowHelper() {
    }

    /**
     * Returns the same single LockWindowManager instance; this class holds no state.
     */
    public static LockWindowManager getInstance() {
        return LockWindowManager.getInstance();
    }
}
