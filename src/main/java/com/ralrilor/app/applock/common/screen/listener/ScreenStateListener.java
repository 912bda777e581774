package com.ralrilor.app.applock.common.screen.listener;

/**
 * Told when the screen turns on (true) or off (false).
 */
public interface ScreenStateListener {

    void onStateChanged(boolean screenOn);

}
