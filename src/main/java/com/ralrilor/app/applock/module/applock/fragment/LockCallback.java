/*
 * Contract for the host activity: lock fragments cast getActivity() to it to report unlocks and
 * ask isUnlockAllowed with zero or a timestamp.
 */
package com.ralrilor.app.applock.module.applock.fragment;

import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;

/**
 * fragment回调
 */
public interface LockCallback {

    void onUnlockSuccess();

    void onUnlockAnimationStart();

    boolean isUnlockAllowed(long unlockLockTime);

    FingerprintHelper getFingerprintHelper();

    void setFormMode(int formMode);
}
