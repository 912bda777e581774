package com.ralrilor.app.applock.module.phoneclean.callback;

/**
 * Notified when the clean window is cancelled (leave after the clean) and when the user exits it.
 */
public interface CleanActionListener {
    void onCancel();
    void onExit();
}
