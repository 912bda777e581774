package com.ralrilor.app.applock.module.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.applock.module.applock.security.LockUtils;

/**
 * Screen off and on, registered by LockService. Screen off marks the start of the off period
 * (validTime) and forgets the last unlocked app; screen on marks its end (lastLockTime) and asks
 * for the lock again. LockUtils compares unlock times and the off period against these per lock
 * model.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // One timestamp per broadcast; other actions leave LockUtils untouched.
        long now = System.currentTimeMillis();
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LockUtils.validTime = now;
            // Cleared to an empty string rather than null.
            LockUtils.setLastPackage("");
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            LockUtils.lastLockTime = now;
            LockUtils.needShowLock = true;
        }
    }
}
