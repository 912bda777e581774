package com.cyroza.engine;

/**
 * Events of AVLEngine.checkUpdate, on the main thread; updateCheckEnd always comes, with zero
 * sizes when the check could not be made.
 */
public interface AVLUpdateCheckCallBack {
    /**
     * Not sent when checkUpdate fails before the check begins.
     */
    void updateCheckStart();

    void updateCheckEnd(AVLCheckUpdate checkUpdate);
}
