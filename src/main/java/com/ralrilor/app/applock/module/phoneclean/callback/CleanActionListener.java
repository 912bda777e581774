package com.ralrilor.app.applock.module.phoneclean.callback;

/**
 * Notified when a clean run begins and when it finishes.
 */
public interface CleanActionListener {
    void onCleanStart();
    void onCleanFinish();
}
